/*
 * Client side of the action-finished callback. It packs onActionFinished into a pooled Parcel and
 * sends it one-way over the wrapped binder. If the transaction is not delivered, it hands the call
 * to the shared default implementation.
 */
package com.elvator.ipc2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ActionFinishedCallbackProxy implements ActionFinishedCallback {
  /**
   * Fallback shared by every proxy of this type, read through
   * ActionFinishedCallbackStub.getDefaultImpl; it stays null unless some code assigns it.
   */
  public static ActionFinishedCallback defaultImpl;
  
  private IBinder remote;
  
  ActionFinishedCallbackProxy(IBinder paramIBinder) {
    this.remote = paramIBinder;
  }
  
  @Override
  public final IBinder asBinder() {
    return this.remote;
  }
  
  @Override
  public final void onActionFinished(int paramInt) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeInterfaceToken("com.elvator.phoneapp.IActionFinishedCallback");
      parcel.writeInt(paramInt);
      // FLAG_ONEWAY with a null reply means the caller does not wait for the receiver; only a
      // false result from transact reaches the fallback.
      if (!this.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)) {
        ActionFinishedCallback impl = ActionFinishedCallbackStub.getDefaultImpl();
        if (impl != null) {
          impl.onActionFinished(paramInt);
          return;
        } 
      } 
      return;
    } finally {
      // Recycling in finally returns the parcel to the pool even when transact or the fallback
      // throws.
      parcel.recycle();
    } 
  }
}
