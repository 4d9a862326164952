/*
 * Client side of FileOperation. Each method writes the FILE_OPERATION token and its arguments to a
 * Parcel, sends it to the remote binder with the matching transaction code, then reads an
 * exception status and an int result. The write order must match what FileOperationStub.onTransact
 * reads. If transact returns false and a default implementation is set, the call goes there
 * instead. Both parcels are recycled in finally on every path.
 */
package com.elvator.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class FileOperationProxy implements FileOperation {
	
	/**
	 * Fallback returned by FileOperationStub.getDefaultImpl, used when transact reports the call
	 * was not handled; null means no fallback.
	 */
	public static FileOperation defaultImpl;

	FileOperationProxy(IBinder iBinder) {
		remote = iBinder;
	}
	
	@Override
	public IBinder asBinder() {
		return remote;
	}
	
	@Override
	public int closeFile(int fileIndex) throws RemoteException {
		Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    try {
	        _data.writeInterfaceToken(FileOperationStub.FILE_OPERATION);
	        _data.writeInt(fileIndex);
	        if (!remote.transact(FileOperationStub.TRANSACTION_closeFile, _data, _reply, 0) && FileOperationStub.getDefaultImpl() != null) {
	            return FileOperationStub.getDefaultImpl().closeFile(fileIndex);
	        }
	        // readException rethrows an exception the remote side recorded; otherwise the next int
	        // in the reply is the result.
	        _reply.readException();
	        fileIndex = _reply.readInt();
	        return fileIndex;
	    }
	    finally
	    {
	        _reply.recycle();
	        _data.recycle();
	    }
	}

	@Override
	public int writeFile(int fileIndex, byte[] buffer, int offset, int length)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    try {
	        _data.writeInterfaceToken(FileOperationStub.FILE_OPERATION);
	        _data.writeInt(fileIndex);
	        // writeByteArray sends the whole array with its length, not just the offset to length
	        // slice; offset and length travel as separate ints.
	        _data.writeByteArray(buffer);
	        _data.writeInt(offset);
	        _data.writeInt(length);
	        if (!remote.transact(FileOperationStub.TRANSACTION_writeFile, _data, _reply, 0) && FileOperationStub.getDefaultImpl() != null) {
	            return FileOperationStub.getDefaultImpl().writeFile(fileIndex, buffer, offset, length);
	        }
	        _reply.readException();
	        fileIndex = _reply.readInt();
	    }
	    finally
	    {
	        _reply.recycle();
	        _data.recycle();
	    }
	    return fileIndex;
	}

	@Override
	public int openFile(String fileName, boolean append)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    int state;
	    try {
	        _data.writeInterfaceToken(FileOperationStub.FILE_OPERATION);
	        _data.writeString(fileName);
	        // The boolean is sent as 1 or 0, and the stub turns any non-zero value back into true.
	        _data.writeInt(append ? 1 : 0);
	        if (!remote.transact(FileOperationStub.TRANSACTION_openFile, _data, _reply, 0) && FileOperationStub.getDefaultImpl() != null) {
	            return FileOperationStub.getDefaultImpl().openFile(fileName, append);
	        }
	        _reply.readException();
	        state = _reply.readInt();
	    }
	    finally
	    {
	        _reply.recycle();
	        _data.recycle();
	    }
	    return state;
	}
	
	private IBinder remote;
}
