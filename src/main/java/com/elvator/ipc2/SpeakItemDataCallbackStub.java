package com.elvator.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side for SpeakItemDataCallback, using codes 1 (onData) and 2 (onFinished).
 */
public abstract class SpeakItemDataCallbackStub extends Binder implements SpeakItemDataCallback {
  public static SpeakItemDataCallback getDefaultImpl() {
    return SpeakItemDataCallbackProxy.defaultImpl;
  }
  
  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
    if (paramInt1 != 1) {
      if (paramInt1 != 2) {
        // INTERFACE_TRANSACTION replies with the descriptor.
        if (paramInt1 != IBinder.INTERFACE_TRANSACTION)
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2); 
        paramParcel2.writeString("com.elvator.phoneapp.ISpeakItemDataCallback");
        return true;
      } 
      paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
      onFinished();
      return true;
    } 
    paramParcel1.enforceInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
    // The byte array is read first, then the two ints, matching the write order in the proxy.
    onData(paramParcel1.createByteArray(), paramParcel1.readInt(), paramParcel1.readInt());
    return true;
  }
}
