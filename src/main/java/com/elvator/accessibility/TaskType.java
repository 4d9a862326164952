package com.elvator.accessibility;

/**
 * Step types of a task description. Types run on the device itself are handled by GenericTaskItem;
 * the others are sent by name to the screen reader.
 */
public enum TaskType {
	/**
	 * Constant names go into the serialized step, so a rename changes what the screen reader
	 * receives.
	 */
	globalActionBack, performActionWithNode, judgeCondition, ifThenElse,
	scrollForward, scrollBackwardUntil,
	waitingForNodeUntilTimeout, waitingForActivityUntilTimeout,
	launchActivity, downloadInstall, downloadUnzip, installDMApps,
	suspendTouchExplore, resumeTouchExplore, showInputMethodPicker,
	clickInstallButtonWhenNextButtonAppear, associatedStart, clearDefaultLauncher
}
