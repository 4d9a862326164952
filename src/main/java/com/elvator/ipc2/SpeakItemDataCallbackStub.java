/*
 * Receiving base for SpeakItemDataCallback. After checking the descriptor token, onTransact routes
 * code 1 to onData and code 2 to onFinished. For any other code except INTERFACE_TRANSACTION it
 * returns the superclass result.
 */
package com.elvator.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SpeakItemDataCallbackStub extends Binder implements SpeakItemDataCallback {
  public static SpeakItemDataCallback getDefaultImpl() {
    return SpeakItemDataCallbackProxy.defaultImpl;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code != 1) {
      if (code != 2) {
        // INTERFACE_TRANSACTION replies with the descriptor.
        if (code != IBinder.INTERFACE_TRANSACTION)
          return super.onTransact(code, data, reply, flags); 
        reply.writeString("com.elvator.phoneapp.ISpeakItemDataCallback");
        return true;
      } 
      data.enforceInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
      onFinished();
      return true;
    } 
    data.enforceInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
    // createByteArray builds a new array from the length-prefixed data, and then the two ints
    // follow in the order the proxy wrote them.
    onData(data.createByteArray(), data.readInt(), data.readInt());
    return true;
  }
}
