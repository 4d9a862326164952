/*
 * Sends onEvent one-way over the wrapped binder, writing the descriptor token and then both ints
 * in argument order. If transact returns false, the call goes to the static default implementation
 * when one is set.
 */
package com.elvator.ipc2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SpeakCallbackProxy implements SpeakCallback {
  /**
   * Shared fallback, read via SpeakCallbackStub.getDefaultImpl; null unless assigned.
   */
  public static SpeakCallback defaultImpl;
  
  private IBinder remote;
  
  SpeakCallbackProxy(IBinder paramIBinder) {
    this.remote = paramIBinder;
  }
  
  @Override
  public final IBinder asBinder() {
    return this.remote;
  }
  
  @Override
  public final void onEvent(int paramInt1, int paramInt2) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeInterfaceToken("com.elvator.phoneapp.ISpeakCallback");
      // The receiver reads the two ints in this same order, so swapping these writes would swap
      // the arguments on the other side.
      parcel.writeInt(paramInt1);
      parcel.writeInt(paramInt2);
      if (!this.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)) {
        SpeakCallback impl = SpeakCallbackStub.getDefaultImpl();
        if (impl != null) {
          impl.onEvent(paramInt1, paramInt2);
          return;
        } 
      } 
      return;
    } finally {
      parcel.recycle();
    } 
  }
}
