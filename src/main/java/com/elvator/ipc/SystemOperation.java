/*
 * Declares eight remote calls. Three file calls return ints, and five return booleans: one deletes
 * a file, and the others set, check, clear or replace a named option value. SystemOperationProxy
 * implements them for callers and a SystemOperationStub subclass serves them.
 */
package com.elvator.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for remote file and system value calls; each may throw RemoteException.
 */
public interface SystemOperation extends IInterface {
	
	public int closeFile(int fileIndex) throws RemoteException;
	
	public int writeFile(int fileIndex, byte[] buffer, int offset, int length) throws RemoteException;
	
	public int openFile(String fileName, boolean append) throws RemoteException;
	
	public boolean deleteFile(String fileName) throws RemoteException;
	
	public boolean setSystemValue(String optionName, String optionValue) throws RemoteException;
	
	public boolean isOptionSet(String optionName) throws RemoteException;
	
	public boolean clearSystemValue(String optionName, String optionValue) throws RemoteException;
	
	public boolean replaceSystemValue(String optionName, String optionValue) throws RemoteException;
	
}
