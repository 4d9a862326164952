/*
 * Receiving base for SpeakServiceCallback, plus the conversion SpeakServiceStub uses for codes 3,
 * 18 and 29. The constructor registers the descriptor, so asInterface returns this same object to
 * callers in its own process and wraps other binders in SpeakServiceCallbackProxy. onTransact
 * routes code 1 to onSpeakEnd.
 */
package com.elvator.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SpeakServiceCallbackStub extends Binder implements SpeakServiceCallback {
  public SpeakServiceCallbackStub() {
    // Without this registration, queryLocalInterface would return null and even local callers
    // would go through a proxy.
    attachInterface(this, "com.elvator.phoneapp.ISpeakServiceCallback");
  }
  
  public static SpeakServiceCallback asInterface(IBinder paramIBinder) {
    // A null binder maps to null, which the service method then receives as its callback argument.
    if (paramIBinder == null)
      return null; 
    IInterface iInterface = paramIBinder.queryLocalInterface("com.elvator.phoneapp.ISpeakServiceCallback");
    if (iInterface != null && iInterface instanceof SpeakServiceCallback)
      return (SpeakServiceCallback)iInterface; 
    return new SpeakServiceCallbackProxy(paramIBinder);
  }
  
  public static SpeakServiceCallback getDefaultImpl() {
    return SpeakServiceCallbackProxy.defaultImpl;
  }
  
  @Override
  public IBinder asBinder() {
    return this;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Code 1 is onSpeakEnd.
    if (code != 1) {
      if (code != IBinder.INTERFACE_TRANSACTION)
        return super.onTransact(code, data, reply, flags); 
      reply.writeString("com.elvator.phoneapp.ISpeakServiceCallback");
      return true;
    } 
    data.enforceInterface("com.elvator.phoneapp.ISpeakServiceCallback");
    onSpeakEnd();
    return true;
  }
}
