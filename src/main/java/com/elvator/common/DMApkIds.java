package com.elvator.common;

import java.util.Map;

public final class DMApkIds
{
	public static final Map<String, Integer> idMap = new DMApkIds$1();
	public static String currentName = null;
	public static int currentId;

	/**
	 * Unknown packages return -1.
	 */
	public static int getId(String packageName){
		Integer idComboBox = DMApkIds.idMap.get(packageName);
		return idComboBox!=null?idComboBox : -1;
	}

	public static String getCurrentName(){
		// Never returns null.
		return currentName==null?"" : currentName;
	}
}
