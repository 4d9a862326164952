package com.elvator.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for option and system value calls; each may throw RemoteException.
 */
public interface SystemOperation extends IInterface {
	
	public int querySystemState(int recordId) throws RemoteException;
	
	public int readSystemData(int dataId, byte[] bData, int nStart, int nCount) throws RemoteException;
	
	public int enableOption(String optionName, boolean isEnable) throws RemoteException;
	
	public boolean isOptionEnabled(String optionName) throws RemoteException;
	
	public boolean setSystemValue(String optionName, String optionValue) throws RemoteException;
	
	public boolean isOptionSet(String optionName) throws RemoteException;
	
	public boolean clearSystemValue(String optionName, String optionValue) throws RemoteException;
	
	public boolean replaceSystemValue(String optionName, String optionValue) throws RemoteException;
	
}
