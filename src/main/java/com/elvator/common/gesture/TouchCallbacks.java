/*
 * Double-tap and confirmed single-tap callbacks for gesture listeners.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;

public interface TouchCallbacks {
	boolean onDoubleTap(MotionEvent ev);

	boolean onSingleTapConfirmed(MotionEvent ev);
}
