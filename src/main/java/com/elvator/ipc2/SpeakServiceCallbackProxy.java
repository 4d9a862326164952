/*
 * Sends onSpeakEnd as a one-way code 1 transaction that carries only the descriptor token. When
 * transact returns false, it hands the call to the static default implementation.
 */
package com.elvator.ipc2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SpeakServiceCallbackProxy implements SpeakServiceCallback {
  /**
   * Shared fallback, read via SpeakServiceCallbackStub.getDefaultImpl; null unless assigned.
   */
  public static SpeakServiceCallback defaultImpl;
  
  private IBinder remote;
  
  SpeakServiceCallbackProxy(IBinder paramIBinder) {
    this.remote = paramIBinder;
  }
  
  @Override
  public final IBinder asBinder() {
    return this.remote;
  }
  
  @Override
  public final void onSpeakEnd() throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeInterfaceToken("com.elvator.phoneapp.ISpeakServiceCallback");
      if (!this.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)) {
        SpeakServiceCallback impl = SpeakServiceCallbackStub.getDefaultImpl();
        if (impl != null) {
          impl.onSpeakEnd();
          return;
        } 
      } 
      return;
    } finally {
      // The parcel is recycled even if transact or the fallback throws.
      parcel.recycle();
    } 
  }
}
