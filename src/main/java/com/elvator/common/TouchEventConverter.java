/*
 * Turns a hover event into a copy shaped like a mouse press sequence: enter becomes down, move
 * becomes move and exit becomes up, and the source is set to mouse. The static lastDownTime
 * carries the down time of the enter over to later moves, so events must arrive in order from a
 * single stream.
 */
package com.elvator.common;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.lang.reflect.Method;

public final class TouchEventConverter
{
	private static final Class<?> motionEventClass = MotionEvent.class;
	private static final Method getSourceMethod = ReflectionUtils.findMethod(MotionEvent.class, "getSource");
	/**
	 * These are looked up by reflection; if one is missing, invokeSafely skips the call and the
	 * copy keeps its original source or down time.
	 */
	private static final Method setSourceMethod = ReflectionUtils.findMethod(motionEventClass, "setSource", new Class[]{Integer.TYPE});
	private static final Method setDownTimeMethod = ReflectionUtils.findMethod(motionEventClass, "setDownTime", new Class[]{Long.TYPE});
	private static long lastDownTime = 0;

	public static MotionEvent convertToMouse(MotionEvent e){
		// The input event is left untouched; all changes go to the new copy.
		MotionEvent copy = MotionEvent.obtain(e);
		long downTime = lastDownTime;
		switch (copy.getAction()){
		case MotionEvent.ACTION_HOVER_ENTER:
			copy.setAction(MotionEvent.ACTION_DOWN);
			downTime = SystemClock.uptimeMillis();
			lastDownTime = downTime;
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			copy.setAction(MotionEvent.ACTION_UP);
			// After an exit, a move with no new enter gets down time 0.
			lastDownTime = 0;
			break;
		case MotionEvent.ACTION_HOVER_MOVE:
			copy.setAction(MotionEvent.ACTION_MOVE);
			break;
		default:
			// Other actions keep their own down time and leave lastDownTime unchanged.
			downTime = copy.getDownTime();
		}
		ReflectionUtils.invokeSafely(copy, null, setSourceMethod, InputDevice.SOURCE_MOUSE);
		ReflectionUtils.invokeSafely(copy, null, setDownTimeMethod, downTime);
		return copy;
	}
}
