/*
 * Writes a debug-level logcat line prefixed with the calling file, method and line number, but
 * only while debugEnabled is true.
 */
package com.elvator.support;

import android.util.Log;

public final class DebugLog {
	private static String TAG = "DMRC";
	public static boolean debugEnabled = false;

	public static void debug(final String text) {
		if (debugEnabled) {
			// Index 1 of a fresh stack trace is the method that called debug, because index 0 is
			// debug itself.
			StackTraceElement[] stk = (new Throwable()).getStackTrace();
			Log.d(TAG, String.format("[%s]/[%s]:[%d] : %s", stk[1].getFileName(),
					stk[1].getMethodName(), stk[1].getLineNumber(), text));
		}
	}


}
