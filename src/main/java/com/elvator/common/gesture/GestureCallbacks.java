package com.elvator.common.gesture;

import android.view.MotionEvent;

/**
 * Required listener; onFling and onScroll results become onTouchEvent's return value.
 */
public interface GestureCallbacks {
	boolean onFling(MotionEvent therapyEvent);

	void onLongPress(MotionEvent therapyLongPressCommand);

	boolean onScroll(MotionEvent therapyTouchEvent);

	void onShowPress(MotionEvent therapyDoubleTapEvent);
}
