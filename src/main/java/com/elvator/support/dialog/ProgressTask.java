/*
 * Work run by ResultTask; handlers return true to suppress default announcements.
 */
package com.elvator.support.dialog;

public interface ProgressTask {
	Integer runTask();

	boolean handleSuccess();

	boolean handleFailure();
}
