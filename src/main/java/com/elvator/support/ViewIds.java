package com.elvator.support;

import com.elvator.market.R;

/**
 * View ids in the dialog layouts of LayoutIds.
 */
public final class ViewIds {
	/**
	 * Each value is the R.id of the same name; a renamed layout id needs only its right-hand side
	 * changed.
	 */
	public static final int hoverArea = R.id.hoverArea;
	public static final int cancelButton = R.id.cancelButton;
	public static final int okButton = R.id.okButton;
	public static final int titleSwitcher = R.id.titleSwitcher;
	public static final int inputEdit = R.id.inputEdit;
	public static final int deleteButton = R.id.deleteButton;
	public static final int saveButton = R.id.saveButton;
	public static final int countArea = R.id.countArea;
	public static final int gestureLayout = R.id.gestureLayout;
}
