/*
 * Client-side proxy for SpeakItemDataCallback. Each method writes the descriptor token and its
 * arguments into a pooled Parcel and sends a one-way transaction: code 1 for onData and code 2 for
 * onFinished. Both methods fall back to the static default implementation when transact returns
 * false, and both recycle the parcel in finally.
 */
package com.elvator.ipc2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SpeakItemDataCallbackProxy implements SpeakItemDataCallback {
  /**
   * Fallback read through SpeakItemDataCallbackStub.getDefaultImpl; null unless assigned.
   */
  public static SpeakItemDataCallback defaultImpl;
  
  private IBinder remote;
  
  SpeakItemDataCallbackProxy(IBinder paramIBinder) {
    this.remote = paramIBinder;
  }
  
  @Override
  public final IBinder asBinder() {
    return this.remote;
  }
  
  @Override
  public final void onData(byte[] paramArrayOfbyte, int paramInt1, int paramInt2) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeInterfaceToken("com.elvator.phoneapp.ISpeakItemDataCallback");
      // writeByteArray stores the length before the bytes and accepts null, which the receiver's
      // createByteArray turns back into null.
      parcel.writeByteArray(paramArrayOfbyte);
      parcel.writeInt(paramInt1);
      parcel.writeInt(paramInt2);
      if (!this.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)) {
        SpeakItemDataCallback impl = SpeakItemDataCallbackStub.getDefaultImpl();
        if (impl != null) {
          impl.onData(paramArrayOfbyte, paramInt1, paramInt2);
          return;
        } 
      } 
      return;
    } finally {
      parcel.recycle();
    } 
  }
  
  @Override
  public final void onFinished() throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeInterfaceToken("com.elvator.phoneapp.ISpeakItemDataCallback");
      // Code 2 must match the receiver's dispatch for onFinished, or the call would be routed to
      // onData or to Binder's default handling.
      if (!this.remote.transact(2, parcel, null, IBinder.FLAG_ONEWAY)) {
        SpeakItemDataCallback impl = SpeakItemDataCallbackStub.getDefaultImpl();
        if (impl != null) {
          impl.onFinished();
          return;
        } 
      } 
      return;
    } finally {
      parcel.recycle();
    } 
  }
}
