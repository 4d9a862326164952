/*
 * Binder callback contract that delivers an event as a pair of ints.
 */
package com.elvator.ipc2;

import android.os.IInterface;
import android.os.RemoteException;

public interface SpeakCallback extends IInterface {
  void onEvent(int paramInt1, int paramInt2) throws RemoteException;
}
