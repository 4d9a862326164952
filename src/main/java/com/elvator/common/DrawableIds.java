package com.elvator.common;

import com.elvator.market.R;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
	public static final int defaultIcon = R.drawable.default_icon;
	/**
	 * multiSelectedIcon and multiSelected name the same drawable.
	 */
	public static final int multiSelectedIcon = R.drawable.multi_selected;
	public static final int multiSelected = R.drawable.multi_selected;
}
