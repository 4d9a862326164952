/*
 * Keeps the two latest touch events and a velocity tracker, so that a snapshot of speed and last
 * step can be taken on demand. Events go in through addEvent. computeVelocity builds a GestureInfo
 * and caches it until the next event arrives. reset frees the tracker and the event copies.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;

@SuppressWarnings("deprecation")
public final class GestureTracker {
	private GestureInfo cachedInfo;
	private VelocityTracker velocityTracker;
	private MotionEvent previousEvent;
	private MotionEvent currentEvent;

	private static void recycleEvent(MotionEvent event) {
		if (event != null) {
			event.recycle();
		}
	}

	public final void reset() {
		if (velocityTracker != null) {
			// Computing first leaves the snapshot cached, so a listener called right after reset
			// still sees the last gesture's data.
			computeVelocity();
		}
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
		recycleEvent(previousEvent);
		previousEvent = null;
		recycleEvent(currentEvent);
		currentEvent = null;
	}

	public final void addEvent(MotionEvent event) {
		if (event == null) {
			return;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		recycleEvent(previousEvent);
		previousEvent = currentEvent;
		// Stores a copy, so the caller may recycle its event; only the latest two copies are kept.
		currentEvent = MotionEvent.obtain(event);
		cachedInfo = null;
	}

	public final GestureInfo computeVelocity() {
		if (cachedInfo == null) {
			GestureInfo info = new GestureInfo(currentEvent.getX(), currentEvent.getY());
			int pointerId = currentEvent.getPointerId(0);
			// Units of 1000 give pixels per second; the velocity is read for the first pointer
			// only.
			velocityTracker.computeCurrentVelocity(1000);
			info.velocityX = velocityTracker.getXVelocity(pointerId);
			info.velocityY = velocityTracker.getYVelocity(pointerId);
			if (previousEvent != null) {
				info.deltaX = currentEvent.getX() - previousEvent.getX();
				info.deltaY = currentEvent.getY() - previousEvent.getY();
			}
			cachedInfo = info;
		}
		return cachedInfo;
	}
}
