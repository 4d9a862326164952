/*
 * Callback contract with onData, taking a byte array and two ints, and a no-argument onFinished.
 */
package com.elvator.ipc2;

import android.os.IInterface;
import android.os.RemoteException;

public interface SpeakItemDataCallback extends IInterface {
  void onData(byte[] paramArrayOfbyte, int paramInt1, int paramInt2) throws RemoteException;
  
  void onFinished() throws RemoteException;
}
