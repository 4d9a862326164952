/*
 * Receiving side of the action-finished callback: a subclass implements onActionFinished, and
 * onTransact unpacks code 1 and calls it. asInterface turns a binder into a callback object,
 * returning the local stub itself within one process or an ActionFinishedCallbackProxy across
 * processes.
 */
package com.elvator.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ActionFinishedCallbackStub extends Binder implements ActionFinishedCallback {
  public ActionFinishedCallbackStub() {
    // Registering under the descriptor makes queryLocalInterface on this binder return this
    // object, which is what asInterface checks for.
    attachInterface(this, "com.elvator.phoneapp.IActionFinishedCallback");
  }
  
  public static ActionFinishedCallback getDefaultImpl() {
    return ActionFinishedCallbackProxy.defaultImpl;
  }
  
  public static ActionFinishedCallback asInterface(IBinder paramIBinder) {
    // A null binder yields null, so an absent callback stays absent for the method that receives
    // it.
    if (paramIBinder == null)
      return null; 
    IInterface iInterface = paramIBinder.queryLocalInterface("com.elvator.phoneapp.IActionFinishedCallback");
    if (iInterface != null && iInterface instanceof ActionFinishedCallback)
      return (ActionFinishedCallback)iInterface; 
    return new ActionFinishedCallbackProxy(paramIBinder);
  }
  
  @Override
  public IBinder asBinder() {
    return this;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Code 1 is onActionFinished. Binder's INTERFACE_TRANSACTION answers with the descriptor
    // string.
    if (code != 1) {
      if (code != IBinder.INTERFACE_TRANSACTION)
        return super.onTransact(code, data, reply, flags); 
      reply.writeString("com.elvator.phoneapp.IActionFinishedCallback");
      return true;
    } 
    // enforceInterface checks the token the proxy wrote first and throws on a mismatch, before the
    // int is read.
    data.enforceInterface("com.elvator.phoneapp.IActionFinishedCallback");
    onActionFinished(data.readInt());
    return true;
  }
}
