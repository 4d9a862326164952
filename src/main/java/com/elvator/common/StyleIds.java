package com.elvator.common;

/**
 * The drawable attrs of a list view (normalDrawable, highlightDrawable) and the index of the
 * highlight among them.
 */
public final class StyleIds {
    public static final int HIGHLIGHT_INDEX = 0x1;
    public static final int[] listDrawableAttrs = new int[] { 2130771968, 2130771969 };
}
