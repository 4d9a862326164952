/*
 * Server side of FileOperation. A subclass supplies openFile, writeFile and closeFile, and
 * onTransact unpacks each Parcel in the order FileOperationProxy writes it. It then calls the
 * method and replies with no-exception plus the int result. asInterface returns the local object
 * when the binder lives in the same process, otherwise a FileOperationProxy. The transaction codes
 * must stay identical on both sides.
 */
package com.elvator.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FileOperationStub extends Binder implements FileOperation {

	/**
	 * Written by the proxy and checked by enforceInterface, where it is repeated as a literal, so
	 * both copies must stay equal.
	 */
	static final String FILE_OPERATION = "com.elvator.dmoption.IFileOperation";
	
	/**
	 * Open, write and close use FIRST_CALL_TRANSACTION plus 0, 1 and 2, and the proxy sends these
	 * same constants.
	 */
	static final int TRANSACTION_openFile = IBinder.FIRST_CALL_TRANSACTION;
	
	static final int TRANSACTION_writeFile = IBinder.FIRST_CALL_TRANSACTION + 1;
	
	static final int TRANSACTION_closeFile = IBinder.FIRST_CALL_TRANSACTION + 2;

	public FileOperationStub() {
		// attachInterface lets queryLocalInterface return this object within its own process, so
		// asInterface can skip marshalling there.
		attachInterface(this, FILE_OPERATION);
	}
	
	public static FileOperation asInterface(IBinder binder) {
        // A null binder yields null rather than a proxy.
        if (binder == null) {
            return null;
        }
        else {
            IInterface localInterface = binder.queryLocalInterface(FILE_OPERATION);
            if ((localInterface != null) && ((localInterface instanceof FileOperation))) {
                return (FileOperation)localInterface;
            }
            else {
                return new FileOperationProxy(binder);
            }
        }
    }
	
	@Override
	public boolean onTransact(int code, Parcel data,
			Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case TRANSACTION_closeFile: {
			// enforceInterface throws SecurityException when the incoming token differs, so no
			// operation runs for a mismatched interface.
			data.enforceInterface("com.elvator.dmoption.IFileOperation");
	        int _arg0 = data.readInt();
	        int state = closeFile(_arg0);
	        reply.writeNoException();
	        reply.writeInt(state);
	        return true;
		}
		case TRANSACTION_writeFile: {
			data.enforceInterface("com.elvator.dmoption.IFileOperation");
	        int _arg0 = data.readInt();
	        byte[] _arg1 = data.createByteArray();
	        int _arg2 = data.readInt();
	        int _arg3 = data.readInt();
	        int state = writeFile(_arg0, _arg1, _arg2, _arg3);
	        reply.writeNoException();
	        reply.writeInt(state);
	        return true;
		}
		case TRANSACTION_openFile: {
			data.enforceInterface("com.elvator.dmoption.IFileOperation");
	        String _arg0 = data.readString();
	        boolean _arg1 = data.readInt() != 0;
	        int state = openFile(_arg0, _arg1);
	        reply.writeNoException();
	        reply.writeInt(state);
	        return true;
		}
		// INTERFACE_TRANSACTION is answered with the descriptor, and every other code goes to
		// Binder.onTransact.
		case IBinder.INTERFACE_TRANSACTION:
			reply.writeString(FILE_OPERATION);
			return true;
	    default:
	        break;
		}
		return super.onTransact(code, data, reply, flags);
	}
	
	public static FileOperation getDefaultImpl()
    {
        return FileOperationProxy.defaultImpl;
    }
}
