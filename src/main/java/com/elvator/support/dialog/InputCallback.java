/*
 * Receives the text a user submitted from an input dialog.
 */
package com.elvator.support.dialog;

public interface InputCallback
{
	public void onTextSubmitted(String text);
}
