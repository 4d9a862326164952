/*
 * Binder callback contract that reports a finished action with one int.
 */
package com.elvator.ipc2;

import android.os.IInterface;
import android.os.RemoteException;

public interface ActionFinishedCallback extends IInterface {
  void onActionFinished(int paramInt) throws RemoteException;
}
