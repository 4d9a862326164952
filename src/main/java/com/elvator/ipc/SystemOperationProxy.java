/*
 * Caller side of SystemOperation. Every method writes the SYSTEM_OPERATION token and its arguments
 * to a Parcel, calls transact on the remote binder with that method's code, then reads the
 * exception status and a single int. The file calls return that int as is, and the others return
 * true when it is non-zero. Each method's write order must match the read order in
 * SystemOperationStub.onTransact, or the remote side receives shifted arguments. When transact
 * returns false and a default implementation is set, the call is handed to it. The two parcels are
 * recycled in finally on every path.
 */
package com.elvator.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SystemOperationProxy implements SystemOperation {
	
	/**
	 * Fallback read by SystemOperationStub.getDefaultImpl; while it is null, the reply is read
	 * even when transact returns false.
	 */
	public static SystemOperation defaultImpl;

	SystemOperationProxy(IBinder iBinder) {
        // Every call is sent through this binder, and asBinder returns it.
        remote = iBinder;
    }
	
	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public int closeFile(int fileIndex) throws RemoteException {
		// Parcels come from a pool through obtain and go back through recycle. The finally block
		// does this on every path, including the early return to the default implementation and a
		// thrown RemoteException.
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeInt(fileIndex);
            // Sent with code FIRST_CALL_TRANSACTION + 7; flags 0 makes transact wait for the
            // reply.
            if (!remote.transact(SystemOperationStub.TRANSACTION_closeFile, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                return SystemOperationStub.getDefaultImpl().closeFile(fileIndex);
            }
            // The stub writes a no-exception status before its int, so this read must come first;
            // a recorded remote exception is rethrown here.
            reply.readException();
            // The parameter is reused to hold the returned int, which need not equal the index
            // passed in.
            fileIndex = reply.readInt();
            return fileIndex;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int writeFile(int fileIndex, byte[] buffer,
			int offset, int length) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeInt(fileIndex);
            // Only the outgoing contents of buffer are sent; the reply holds a single int and the
            // array is not updated.
            data.writeByteArray(buffer);
            // offset and length follow the array, and the stub reads them in the same order after
            // createByteArray.
            data.writeInt(offset);
            data.writeInt(length);
            if (!remote.transact(SystemOperationStub.TRANSACTION_writeFile, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                // The fallback gets the caller's own buffer reference, with no Parcel copy in
                // between.
                return SystemOperationStub.getDefaultImpl().writeFile(fileIndex, buffer, offset, length);
            }
            reply.readException();
            fileIndex = reply.readInt();
            return fileIndex;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int openFile(String fileName, boolean append)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeString(fileName);
            // append is encoded as 1 or 0; the stub treats any non-zero int as true.
            data.writeInt(append ? 1 : 0);
            if (!remote.transact(SystemOperationStub.TRANSACTION_openFile, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                return SystemOperationStub.getDefaultImpl().openFile(fileName, append);
            }
            reply.readException();
            // Returned unchanged, whatever the remote openFile produced.
            int i = reply.readInt();
            return i;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public boolean deleteFile(String fileName) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeString(fileName);
            // Sent with code FIRST_CALL_TRANSACTION + 3, with one string out and a 0 or 1 int
            // back.
            if (!remote.transact(SystemOperationStub.TRANSACTION_deleteFile, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                return SystemOperationStub.getDefaultImpl().deleteFile(fileName);
            }
            reply.readException();
            // Any non-zero reply counts as true, matching the stub's 1 for true and 0 for false.
            boolean bool = reply.readInt() != 0;
            return bool;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public boolean setSystemValue(String optionName, String optionValue) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeString(optionName);
            // The name is written before the value, and the stub reads them in that order;
            // swapping these two writes would swap the arguments on the remote side.
            data.writeString(optionValue);
            if (!remote.transact(SystemOperationStub.TRANSACTION_setSystemValue, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                return SystemOperationStub.getDefaultImpl().setSystemValue(optionName, optionValue);
            }
            reply.readException();
            boolean bool = reply.readInt() != 0;
            return bool;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public boolean isOptionSet(String optionName) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeString(optionName);
            // Sent with code FIRST_CALL_TRANSACTION + 4 and only the option name; the reply is
            // again an int read as a boolean.
            if (!remote.transact(SystemOperationStub.TRANSACTION_isOptionSet, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                return SystemOperationStub.getDefaultImpl().isOptionSet(optionName);
            }
            reply.readException();
            boolean bool = reply.readInt() != 0;
            return bool;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public boolean clearSystemValue(String optionName, String optionValue) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeString(optionName);
            data.writeString(optionValue);
            // Sent with code FIRST_CALL_TRANSACTION + 1; the argument layout matches
            // setSystemValue, so only the code tells the two calls apart.
            if (!remote.transact(SystemOperationStub.TRANSACTION_clearSystemValue, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                return SystemOperationStub.getDefaultImpl().clearSystemValue(optionName, optionValue);
            }
            reply.readException();
            boolean bool = reply.readInt() != 0;
            return bool;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public boolean replaceSystemValue(String optionName, String optionValue) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeString(optionName);
            data.writeString(optionValue);
            // Sent with code FIRST_CALL_TRANSACTION + 2; like clear and set, it carries a name and
            // a value string and depends on this code alone to reach replaceSystemValue.
            if (!remote.transact(SystemOperationStub.TRANSACTION_replaceSystemValue, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                return SystemOperationStub.getDefaultImpl().replaceSystemValue(optionName, optionValue);
            }
            reply.readException();
            boolean bool = reply.readInt() != 0;
            return bool;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

	private IBinder remote;
}
