/*
 * Serving side of SystemOperation. A subclass implements the eight operations, and onTransact
 * reads each Parcel in the order SystemOperationProxy wrote it and calls the matching method. It
 * then replies with no-exception and one int: the method's int for the file calls, or 1 or 0 for
 * the boolean ones. asInterface returns the local object when the binder was created in the same
 * process, and a SystemOperationProxy otherwise. The transaction codes and the SYSTEM_OPERATION
 * token are shared with the proxy and must not drift apart.
 */
package com.elvator.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SystemOperationStub extends Binder implements
		SystemOperation {
	
	/**
	 * Checked by enforceInterface in every case below, where it is repeated as a literal, so the
	 * two must stay equal.
	 */
	static final String SYSTEM_OPERATION = "com.elvator.dmoption.ISystemOperation";
	
	/**
	 * Codes run from FIRST_CALL_TRANSACTION for setSystemValue up to + 7 for closeFile. The proxy
	 * sends these same constants, so renumbering only one side routes calls to the wrong method.
	 */
	static final int TRANSACTION_setSystemValue = IBinder.FIRST_CALL_TRANSACTION;
	
	static final int TRANSACTION_clearSystemValue = IBinder.FIRST_CALL_TRANSACTION + 1;
	
	static final int TRANSACTION_replaceSystemValue = IBinder.FIRST_CALL_TRANSACTION + 2;
	
	static final int TRANSACTION_deleteFile = IBinder.FIRST_CALL_TRANSACTION + 3;
	
	static final int TRANSACTION_isOptionSet = IBinder.FIRST_CALL_TRANSACTION + 4;
	
	static final int TRANSACTION_openFile = IBinder.FIRST_CALL_TRANSACTION + 5;
	
	static final int TRANSACTION_writeFile = IBinder.FIRST_CALL_TRANSACTION + 6;
	
	static final int TRANSACTION_closeFile = IBinder.FIRST_CALL_TRANSACTION + 7;

	public SystemOperationStub() {
		// attachInterface registers this object under the token, so queryLocalInterface in
		// asInterface can find it within the same process.
		attachInterface(this, SYSTEM_OPERATION);
	}

	@Override
	public boolean onTransact(int code, Parcel data,
			Parcel reply, int flags) throws RemoteException {
		// result holds the int replies and _result the boolean replies, shared across all cases.
		int result;
		boolean _result;
		switch (code) {
        case TRANSACTION_setSystemValue: 
        	// enforceInterface throws SecurityException when the incoming token differs, so no
        	// operation runs for a caller of another interface.
        	data.enforceInterface("com.elvator.dmoption.ISystemOperation");
        	String _arg0 = data.readString();
        	String _arg1 = data.readString();
        	_result = setSystemValue(_arg0, _arg1);
        	reply.writeNoException();
        	// Booleans go back as 1 for true and 0 for false; the proxy reads any non-zero value
        	// as true.
        	reply.writeInt((_result) ? 1 : 0);
            return true;
        case TRANSACTION_clearSystemValue: 
        	data.enforceInterface("com.elvator.dmoption.ISystemOperation");
        	// These cases have no braces and share one scope, so each case declares locals under
        	// its own names.
        	String __arg0 = data.readString();
        	String __arg1 = data.readString();
        	_result = clearSystemValue(__arg0, __arg1);
        	reply.writeNoException();
        	reply.writeInt((_result) ? 1 : 0);
            return true;
        case TRANSACTION_replaceSystemValue: 
        	data.enforceInterface("com.elvator.dmoption.ISystemOperation");
        	String optionName = data.readString();
        	String optionValue = data.readString();
        	_result = replaceSystemValue(optionName, optionValue);
        	reply.writeNoException();
        	reply.writeInt((_result) ? 1 : 0);
            return true;
        case TRANSACTION_deleteFile: 
        	data.enforceInterface("com.elvator.dmoption.ISystemOperation");
        	String _arg_0 = data.readString();
        	_result = deleteFile(_arg_0);
        	reply.writeNoException();
        	reply.writeInt((_result) ? 1 : 0);
            return true;
        case TRANSACTION_isOptionSet: 
        	data.enforceInterface("com.elvator.dmoption.ISystemOperation");
        	String _arg_0_ = data.readString();
        	_result = isOptionSet(_arg_0_);
        	reply.writeNoException();
        	reply.writeInt((_result) ? 1 : 0);
            return true;
        case TRANSACTION_openFile: 
        	data.enforceInterface("com.elvator.dmoption.ISystemOperation");
        	String _arg_0_0 = data.readString();
        	// Any non-zero int becomes true, mirroring the proxy's 1 or 0 encoding.
        	boolean  _arg = data.readInt() != 0 ? true : false;
        	result = openFile(_arg_0_0, _arg);
        	reply.writeNoException();
        	reply.writeInt(result);
            return true;
        case TRANSACTION_writeFile: 
        	data.enforceInterface("com.elvator.dmoption.ISystemOperation");
        	int _arg0_0 = data.readInt();
        	// The received array is a copy, and changes to it are not sent back.
        	byte[] _arg1_0 = data.createByteArray();
        	// offset and length are read after the array, matching the proxy's write order.
        	int _arg2 = data.readInt();
        	int _arg3 = data.readInt();
        	result = writeFile(_arg0_0, _arg1_0, _arg2, _arg3);
        	reply.writeNoException();
        	reply.writeInt(result);
            return true;
        case TRANSACTION_closeFile: 
        	data.enforceInterface("com.elvator.dmoption.ISystemOperation");
        	int recordId = data.readInt();
        	// closeFile's int goes back unchanged.
        	result = closeFile(recordId);
        	reply.writeNoException();
        	reply.writeInt(result);
            return true;
        // The descriptor is returned so a caller can learn which interface this binder serves.
        case IBinder.INTERFACE_TRANSACTION: 
        	reply.writeString(SYSTEM_OPERATION);
      	    return true;
		}
		// Any other code, including unknown ones, is left to Binder.onTransact.
		return super.onTransact(code, data, reply, flags);
	}
	
	/**
	 * Returns the fallback held in SystemOperationProxy.defaultImpl, which is null unless
	 * something assigns it.
	 */
	public static SystemOperation getDefaultImpl()
    {
        return SystemOperationProxy.defaultImpl;
    }
	
	public static SystemOperation asInterface(IBinder binder) {
        // A null binder yields null rather than a proxy.
        if (binder == null) {
            return null;
        }
        else {
        	// queryLocalInterface finds this stub only in the process that created it. There the
        	// object is returned directly and calls skip marshalling; elsewhere every call goes
        	// through a SystemOperationProxy.
        	IInterface localInterface = binder.queryLocalInterface(SYSTEM_OPERATION);
            if ((localInterface != null) && ((localInterface instanceof SystemOperation))) {
                return (SystemOperation)localInterface;
            }
            else {
                return new SystemOperationProxy(binder);
            }
        }
    }
	
}
