/*
 * Snapshot built by GestureTracker: velocity in pixels per second, and the position change between
 * its last two events, zero when only one was held.
 */
package com.elvator.common.gesture;

@SuppressWarnings("unused")
public final class GestureInfo {
	private float startX = 0.0F;
	private float startY = 0.0F;
	float velocityX = 0.0F;
	float velocityY = 0.0F;
	float deltaX = 0.0F;
	float deltaY = 0.0F;

	GestureInfo(float x, float y) {
		startX = x;
		startY = y;
	}

	public final float getDeltaX() {
		return deltaX;
	}

	public final float getDeltaY() {
		return deltaY;
	}

	public final float getVelocityY() {
		return velocityY;
	}
}
