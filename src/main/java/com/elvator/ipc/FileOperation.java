/*
 * Binder interface for opening, writing and closing a remote file; each call returns the remote
 * side's int result.
 */
package com.elvator.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface FileOperation extends IInterface {
    public int closeFile(int fileIndex) throws RemoteException;

    public int writeFile(int fileIndex, byte[] buffer, int offset, int length)
            throws RemoteException;

    public int openFile(String fileName, boolean append)
            throws RemoteException;
}
