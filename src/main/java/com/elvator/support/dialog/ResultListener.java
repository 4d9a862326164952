/*
 * Receives true when a GestureDialog is confirmed, false on back.
 */
package com.elvator.support.dialog;

public interface ResultListener {
	public void onResult(boolean result);
}
