/*
 * Listener that TouchStateMachine calls for show-press, long-press, scroll and fling.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;

public interface GestureCallbacks {
	boolean onFling(MotionEvent event);

	void onLongPress(MotionEvent event);

	boolean onScroll(MotionEvent event);

	void onShowPress(MotionEvent event);
}
