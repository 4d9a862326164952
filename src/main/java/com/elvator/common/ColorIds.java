package com.elvator.common;

import com.elvator.market.R;

/**
 * Color resource ids; list theme 1 is dark, theme 2 light.
 */
public final class ColorIds {
	public static final int theme1_background = R.color.theme1_background;
	public static final int theme1_divider = R.color.theme1_divider;
	public static final int theme2_background = R.color.theme2_background;
	public static final int theme2_divider = R.color.theme2_divider;
	/**
	 * The list ids alias the theme ids above and name the same resources, so changing one colour
	 * changes both names.
	 */
	public static final int listBackground1 = R.color.theme1_background;
	public static final int listDivider1 = R.color.theme1_divider;
	public static final int listBackground2 = R.color.theme2_background;
	public static final int listDivider2 = R.color.theme2_divider;
	public static final int itemBackgroundTheme1 = R.color.itemBackgroundTheme1;
	public static final int itemBackgroundTheme2 = R.color.itemBackgroundTheme2;
	public static final int descTextTheme1 = R.color.descTextTheme1;
	public static final int descTextTheme2 = R.color.descTextTheme2;
	public static final int titleTextTheme1 = R.color.titleTextTheme1;
	public static final int titleTextTheme2 = R.color.titleTextTheme2;
	/**
	 * listBackground is its own resource, separate from listBackground1 and listBackground2.
	 */
	public static final int listBackground = R.color.listBackground;
	public static final int itemHighlight = R.color.itemHighlight;
	public static final int focusTheme1 = R.color.focusTheme1;
	public static final int focusTheme2 = R.color.focusTheme2;
}
