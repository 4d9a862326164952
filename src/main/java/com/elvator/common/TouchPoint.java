package com.elvator.common;

/**
 * One sample of a finger track: position in pixels and event time in ms.
 */
public final class TouchPoint {
	public final int x;
	public final int y;
	/**
	 * Event time in ms; gesture durations subtract the first sample's time from the last.
	 */
	public final long time;

	public TouchPoint(int x, int y, long time) {
		this.x = x;
		this.y = y;
		this.time = time;
	}
}
