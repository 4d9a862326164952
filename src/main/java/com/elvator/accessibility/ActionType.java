package com.elvator.accessibility;

public enum ActionType {
	/**
	 * The constant names appear in the task JSON, so renaming one changes what is sent.
	 */
	clickAction, setText, swipeAction
}
