package com.elvator.common;

import com.elvator.market.R;

/**
 * String resource ids.
 */
public final class StringIds {
	/**
	 * Copies of R values, which can change with each resource build, so never persist them.
	 */
	public static final int defaultEnterString = R.string.defaultEnterString;
	public static final int contextHelp = R.string.contextHelp;
	public static final int noContent = R.string.noContent;
	public static final int dialogHelp = R.string.dialogHelp;
	public static final int titleDescSeparator = R.string.titleDescSeparator;
	public static final int positionFormat = R.string.positionFormat;
	public static final int positionPrefix = R.string.positionPrefix;
	public static final int separator = R.string.separator;
}
