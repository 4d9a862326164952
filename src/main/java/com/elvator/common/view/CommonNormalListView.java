package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * a plain ListView without the custom key handling of CommonListView
 */
public class CommonNormalListView extends ListView {

	/**
	 * Constructor
	 *
	 * @param context The context where this view lives
	 */
	public CommonNormalListView(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 *
	 * @param context The context where this view lives
	 * @param attrs   User set attributes for this view
	 */
	public CommonNormalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 *
	 * @param context  The context where this view lives
	 * @param attrs    User set attributes for this view
	 * @param defStyle stylish resources to be applied
	 */
	public CommonNormalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
