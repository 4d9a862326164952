/*
 * TextView whose two XML-inflation constructors both read one styled attribute, at
 * StyleableIds.defaultIndex of StyleableIds.singleAttr, after the superclass has applied its own
 * attributes.
 */
package com.elvator.support.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvator.support.StyleableIds;

/** Font Awesome text view */
public class FontAwesomeText extends TextView {

	public FontAwesomeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public FontAwesomeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	private void readAttributes(final AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.singleAttr);
		// The finally block recycles the TypedArray even if reading throws, which returns it to
		// the shared pool.
		try {
			if (a != null) {
				a.getString(StyleableIds.defaultIndex);
			}
		} finally {
			if (a != null) {
				a.recycle();
			}
		}
	}
}
