/*
 * Maps app package names to fixed integer ids in a static map that is filled once, when the class
 * loads. getId looks a name up and returns -1 for any name not in the map. currentName and
 * currentId are shared static fields that this class never assigns. getCurrentName turns a null
 * name into an empty string, so callers need no null check.
 */
package com.elvator.common;

import java.util.HashMap;
import java.util.Map;

public final class DMApkIds
{
	/**
	 * Public and mutable, so any caller can add or remove entries and change what getId returns.
	 */
	public static final Map<String, Integer> idMap = new IdMap();
	public static String currentName = null;
	/**
	 * Defaults to 0, which is also the id of the first package in the map.
	 */
	public static int currentId;

	public static int getId(String packageName){
		Integer id = DMApkIds.idMap.get(packageName);
		// For example, getId("com.elvator.music") yields 12, and an unlisted package yields -1.
		return id!=null?id : -1;
	}

	public static String getCurrentName(){
		return currentName==null?"" : currentName;
	}

	/**
	 * The constructor fills 32 entries with ids 0 through 31, with no gaps or repeats.
	 * serialVersionUID is declared because HashMap is Serializable.
	 */
	private static final class IdMap extends HashMap<String, Integer> {
		private static final long serialVersionUID = 1L;

		IdMap() {
			put("com.elvator.childacupoint",
					Integer.valueOf(0));
			put("com.elvator.gamezjh", Integer.valueOf(1));
			put("com.elvator.acupointreference",
					Integer.valueOf(2));
			put("com.elvator.calendar", Integer.valueOf(3));
			put("com.elvator.qq", Integer.valueOf(4));
			put("com.elvator.rmbread", Integer.valueOf(5));
			put("com.elvator.DMFightDZ",
					Integer.valueOf(6));
			put("com.elvator.phonepackage",
					Integer.valueOf(7));
			put("com.elvator.book", Integer.valueOf(8));
			put("com.elvator.calculator",
					Integer.valueOf(9));
			put("com.elvator.compass", Integer.valueOf(10));
			put("com.elvator.filemanager",
					Integer.valueOf(11));
			put("com.elvator.music", Integer.valueOf(12));
			put("com.elvator.news", Integer.valueOf(13));
			put("com.elvator.recorder",
					Integer.valueOf(14));
			put("com.elvator.weibo", Integer.valueOf(15));
			put("com.elvator.browser", Integer.valueOf(16));
			put("com.elvator.clock", Integer.valueOf(17));
			put("com.elvator.market", Integer.valueOf(18));
			put("com.elvator.dmnavigation",
					Integer.valueOf(19));
			put("com.elvator.notepad", Integer.valueOf(20));
			put("com.elvator.stock", Integer.valueOf(21));
			put("com.elvator.desktop", Integer.valueOf(22));
			put("com.elvator.lockscreen",
					Integer.valueOf(23));
			put("com.elvator.settings", Integer.valueOf(24));
			put("com.elvator.inputmethod",
					Integer.valueOf(25));
			put("com.elvator.xiangqi", Integer.valueOf(26));
			put("com.elvator.accounting",
					Integer.valueOf(27));
			put("com.elvator.remotecontroller",
					Integer.valueOf(28));
			put("com.elvator.group", Integer.valueOf(29));
			put("com.elvator.cloud", Integer.valueOf(30));
			put("com.elvator.dmrecognition",
					Integer.valueOf(31));
		}
	}
}
