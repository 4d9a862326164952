package com.elvator.common;

import com.elvator.market.R;

/**
 * Dimension resource ids.
 */
public final class DimenIds {
	/**
	 * Mirrors R of com.elvator.market, so common code reads the ids without that package.
	 */
	public static final int touchRegion = R.dimen.touchRegion;
	public static final int descTextSize = R.dimen.descTextSize;
	public static final int titleTextSize = R.dimen.titleTextSize;
	public static final int iconSize = R.dimen.iconSize;
	public static final int itemHeight = R.dimen.itemHeight;
	public static final int itemHeight2 = R.dimen.itemHeight2;
}
