/*
 * A list view that also handles touch gestures: each constructor finishes the parent setup, then
 * builds a gesture handler bound to this view and a definer that both sends to and attaches to
 * that handler. Callers register a listener per gesture code through addGesture, and the
 * long-click setting is mirrored into the handler.
 */
package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.TouchGestureHandler;

/**
 * a CommonListView that also passes touch gestures to registered listeners
 */
public class CommonGestureListView extends CommonListView {
	private TouchGestureHandler gestureManager = null;
	private CommonListGestureDefiner touchHelper = null;

	/**
	 * Constructor
	 *
	 * @param context The context where this view lives
	 */
	public CommonGestureListView(Context context) {
		super(context);
		initHelpers(context);
	}

	public CommonGestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHelpers(context);
	}

	public CommonGestureListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initHelpers(context);
	}
	
	private void initHelpers(Context context) {
		gestureManager = new TouchGestureHandler(context, this);
		touchHelper = new CommonListGestureDefiner(this);
		touchHelper.dispatchTo(gestureManager);
		touchHelper.attachTo(gestureManager);
	}

	public final void addGesture(int gesture, GestureListener listener) {
		gestureManager.registerListener(gesture, listener);
	}

	@Override
	public void setLongClickable(boolean longClickable) {
		super.setLongClickable(longClickable);
		// gestureManager stays null until initHelpers runs after the parent constructor, so any
		// earlier call only updates the base view.
		if (gestureManager != null) {
			gestureManager.setLongClickEnabled(longClickable);
		}
	}
}
