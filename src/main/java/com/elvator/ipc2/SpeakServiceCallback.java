/*
 * Callback contract with a single no-argument onSpeakEnd notification.
 */
package com.elvator.ipc2;

import android.os.IInterface;
import android.os.RemoteException;

public interface SpeakServiceCallback extends IInterface {
  void onSpeakEnd() throws RemoteException;
}
