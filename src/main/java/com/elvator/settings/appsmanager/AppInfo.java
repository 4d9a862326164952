/*
 * Immutable, serializable record of one launchable activity: its label, package and class. It can
 * travel as an intent extra, and toString joins the three fields with '#'.
 */
package com.elvator.settings.appsmanager;

import java.io.Serializable;

public class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public final String mPackageName;
	public final String mClassName;
	public final String mAppName;

	public AppInfo(String appName, String packageName, String className) {
		mAppName = appName;
		mPackageName = packageName;
		mClassName = className;
	}

	@Override
	public String toString() {
		return mAppName + "#" + mPackageName + "#" + mClassName;
	}
}
