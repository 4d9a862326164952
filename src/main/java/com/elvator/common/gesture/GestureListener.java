/*
 * Callback for a dispatched gesture code, given the triggering event and the tracker's current
 * snapshot.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;

public interface GestureListener {
	void onGesture(MotionEvent event, GestureInfo info);
}
