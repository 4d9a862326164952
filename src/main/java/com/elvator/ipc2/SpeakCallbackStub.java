/*
 * Receiving base for SpeakCallback: onTransact checks the token and passes the two ints of code 1
 * to the subclass's onEvent.
 */
package com.elvator.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SpeakCallbackStub extends Binder implements SpeakCallback {
  public SpeakCallbackStub() {
    // Registering the descriptor lets same-process callers, such as SpeakServiceStub code 39, use
    // this stub directly instead of a proxy.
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
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Code 1 is onEvent.
    if (code != 1) {
      if (code != IBinder.INTERFACE_TRANSACTION)
        return super.onTransact(code, data, reply, flags); 
      reply.writeString("com.elvator.phoneapp.ISpeakCallback");
      return true;
    } 
    data.enforceInterface("com.elvator.phoneapp.ISpeakCallback");
    // Java evaluates arguments left to right, so the first int read becomes paramInt1, matching
    // the proxy's write order.
    onEvent(data.readInt(), data.readInt());
    return true;
  }
}
