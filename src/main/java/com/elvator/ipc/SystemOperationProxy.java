package com.elvator.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of SystemOperation; each method writes the interface token, then arguments in the
 * order SystemOperationStub reads them.
 */
final class SystemOperationProxy implements SystemOperation {
	
	/**
	 * When set, this takes calls that the remote binder reports as not handled.
	 */
	public static SystemOperation defaultImpl;

	SystemOperationProxy(IBinder iBinder) {
        remote = iBinder;
    }
	
	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public int querySystemState(int recordId) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeInt(recordId);
            // A false transact with no default implementation still reaches readException and
            // readInt on the reply.
            if (!remote.transact(SystemOperationStub.TRANSACTION_querySystemState, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                return SystemOperationStub.getDefaultImpl().querySystemState(recordId);
            }
            // Rethrows any exception the remote side wrote before the result is read.
            reply.readException();
            recordId = reply.readInt();
            return recordId;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int readSystemData(int dataId, byte[] bData,
			int nStart, int nCount) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeInt(dataId);
            // Only the outgoing contents of bData are sent; the reply holds a single int and the
            // array is not updated.
            data.writeByteArray(bData);
            data.writeInt(nStart);
            data.writeInt(nCount);
            if (!remote.transact(SystemOperationStub.TRANSACTION_readSystemData, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                return SystemOperationStub.getDefaultImpl().readSystemData(dataId, bData, nStart, nCount);
            }
            reply.readException();
            dataId = reply.readInt();
            return dataId;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int enableOption(String optionName, boolean isEnable)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeString(optionName);
            // Sent as 1 or 0 to match the stub's nonzero check.
            data.writeInt(isEnable ? 1 : 0);
            if (!remote.transact(SystemOperationStub.TRANSACTION_enableOption, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                return SystemOperationStub.getDefaultImpl().enableOption(optionName, isEnable);
            }
            reply.readException();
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
	public boolean isOptionEnabled(String optionName) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemOperationStub.SYSTEM_OPERATION);
            data.writeString(optionName);
            if (!remote.transact(SystemOperationStub.TRANSACTION_isOptionEnabled, data, reply, 0) && SystemOperationStub.getDefaultImpl() != null) {
                return SystemOperationStub.getDefaultImpl().isOptionEnabled(optionName);
            }
            reply.readException();
            // Nonzero means true, matching the stub's 1 or 0 encoding.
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
            // Parcels are recycled on every path, including early returns and exceptions.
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
