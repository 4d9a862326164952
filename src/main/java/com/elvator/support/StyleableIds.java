/*
 * Holds a zero index constant and several fixed int arrays grouped by widget kind (dialog, item,
 * button, switch, pair, single), all public static finals that callers read directly.
 */
package com.elvator.support;

public final class StyleableIds {
	/**
	 * Zero, the first position of any of the arrays below.
	 */
	public static final int defaultIndex = 0;
	public static final int[] dialogAttrs = new int[]{16842766, 16842901, 16842996, 16843087, 16843137, 2130771970,
			2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976};
	public static final int[] itemAttrs = new int[]{16843087, 2130771985, 2130771986, 2130771987};
	public static final int[] buttonAttrs = new int[]{16842766, 16842901, 16843087, 16843088, 2130771978, 2130771979};
	public static final int[] switchAttrs = new int[]{16843087, 2130771980, 2130771981, 2130771982, 2130771983,
			2130771984};
	public static final int[] pairAttrs = new int[]{2130771968, 2130771969};
	public static final int[] singleAttr = new int[]{2130771977};
}
