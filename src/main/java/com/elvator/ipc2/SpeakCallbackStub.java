package com.elvator.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side for SpeakCallback; the descriptor must match the one the proxy writes.
 */
public abstract class SpeakCallbackStub extends Binder implements SpeakCallback {
  public SpeakCallbackStub() {
    attachInterface(this, "com.elvator.phoneapp.ISpeakCallback");
  }
  
  public static SpeakCallback getDefaultImpl() {
    return SpeakCallbackProxy.defaultImpl;
  }
  
  @Override
  public IBinder asBinder() {
    return this;
  }
  
  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
    // Code 1 is onEvent.
    if (paramInt1 != 1) {
      if (paramInt1 != IBinder.INTERFACE_TRANSACTION)
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2); 
      paramParcel2.writeString("com.elvator.phoneapp.ISpeakCallback");
      return true;
    } 
    paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakCallback");
    // Java evaluates arguments left to right, so the first int read is the proxy's first argument.
    onEvent(paramParcel1.readInt(), paramParcel1.readInt());
    return true;
  }
}
