/*
 * A text size in pixels and a color, applied together by CommonItemAdapter.
 */
package com.elvator.common.view;

public final class TextStyle {
	protected float size;
	protected int color;

	public TextStyle(float size, int color) {
		this.size = size;
		this.color = color;
	}
}
