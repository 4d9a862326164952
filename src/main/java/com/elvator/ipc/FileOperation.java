package com.elvator.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface; each call may throw RemoteException when the remote process fails.
 */
public interface FileOperation extends IInterface {
    public int queryFileState(int fileIndex) throws RemoteException;

    public int readFileData(int fileIndex, byte[] buffer, int offset, int length)
            throws RemoteException;

    public int prepareFile(String fileName, boolean isWrite)
            throws RemoteException;
}
