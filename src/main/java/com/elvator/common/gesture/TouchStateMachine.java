/*
 * Gesture detector that is driven by passing every MotionEvent, in order, to onTouchEvent. It
 * feeds a VelocityTracker and computes the focus point as the mean of the active pointers. At each
 * down it posts timed messages to a GestureHandler, and later events cancel those messages as the
 * gesture changes. The handler reads and writes the package-private fields here, so both share one
 * state per gesture, which is reset on each down. The listener must be non-null. If it also
 * implements TouchCallbacks, double-tap detection and single-tap confirmation are enabled.
 */
package com.elvator.common.gesture;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.elvator.common.DimenIds;

public final class TouchStateMachine {
	/**
	 * Read by GestureHandler as the velocity time unit for the show-press check.
	 */
	static final int tapTimeout;
	/**
	 * The system double-tap timeout plus 100 ms; for a 300 ms timeout this is 400 ms. It bounds
	 * the gap between taps and delays the single-tap and show-press messages.
	 */
	private static final int doubleTapMinTime;
	private static final int doubleTapTimeout;
	private boolean longpressEnabled;
	VelocityTracker velocityTracker;
	/**
	 * The slop values are stored squared so they can be compared with squared distances without a
	 * square root.
	 */
	private int touchSlopSquare;
	private int doubleTapSlopSquare;
	/**
	 * Side taken from the touchRegion dimension; moving farther than this from the down clears
	 * stayedInTapSlop, which rules out a double tap.
	 */
	private int resourceSlopSquare;
	int minimumFlingVelocity;
	int maximumFlingVelocity;
	/**
	 * Fling speed in pixels per second scaled by density; at density 2 it is 2000.
	 */
	private int flingThreshold;
	boolean stillDown;
	boolean longPressFired;
	/**
	 * True from a down until the focus first moves beyond the touch slop.
	 */
	private boolean alwaysInTapRegion;
	private boolean stayedInTapSlop;
	MotionEvent currentDownEvent;
	/**
	 * An owned copy of the last up, compared with the next down to detect a double tap.
	 */
	private MotionEvent previousUpEvent;
	private boolean isDoubleTap;
	private boolean doubleTapHandled;
	private float lastFocusX;
	private float lastFocusY;
	private float downFocusX;
	private float downFocusY;
	private int doubleTapSlop;
	MotionEvent currentMotionEvent;
	final GestureCallbacks listener;
	TouchCallbacks doubleTapListener;

	/**
	 * Long press fires 800 ms after the down time.
	 */
	private int longPressTimeout;
	boolean flinging;
	
	final Handler handler;

	public TouchStateMachine(Context context, GestureCallbacks listener) {
		handler = new GestureHandler(this);
		longPressTimeout = 800;
		flinging = false;
		this.listener = listener;
		if (listener instanceof TouchCallbacks) {
			doubleTapListener = (TouchCallbacks) listener;
		}
		// instanceof is false for null, so a null listener passes the check above and is rejected
		// here.
		if (this.listener == null) {
			throw new NullPointerException(
					"OnGestureListener must not be null");
		}
		longpressEnabled = true;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		int touchSlop = configuration.getScaledTouchSlop();
		int touchResource = context.getResources().getDimensionPixelSize(DimenIds.touchRegion);
		int doubleTapSlop = configuration.getScaledDoubleTapSlop();
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		touchSlopSquare = touchSlop * touchSlop;
		resourceSlopSquare = touchResource * touchResource;
		doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
		// Kept unsquared because the fling check compares it with a Math.hypot distance.
		this.doubleTapSlop = ViewConfiguration.get(context)
				.getScaledDoubleTapSlop();
		flingThreshold = (int) (1000.0F * context.getResources()
				.getDisplayMetrics().density);
	}

    /**
     * Requires the first touch to have stayed within the touchRegion slop, a gap of at most
     * doubleTapMinTime, and a squared distance under doubleTapSlopSquare. Coordinates are
     * truncated to int, so downs at (10, 10) and (20, 25) give 100 + 225 = 325.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown)
    {
        if (!stayedInTapSlop)
        {
            return false;
        }
        else if (secondDown.getEventTime() - firstUp.getEventTime() > doubleTapMinTime)
        {
            return false;
        }
        else
        {
            int deltaX = (int)firstDown.getX() - (int)secondDown.getX();
            int deltaY = (int)firstDown.getY() - (int)secondDown.getY();
            return deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare;
        }
    }

    public final void setLongpressEnabled(boolean longpressEnabled)
    {
        this.longpressEnabled = longpressEnabled;
    }

    public final boolean isLongpressEnabled()
    {
        return longpressEnabled;
    }

    public final boolean onTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        currentMotionEvent = ev;
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // On a pointer up the lifting pointer is left out of the focus; for pointers at x = 0, 30
        // and 60 with index 2 lifting, the focus x is 30 / 2 = 15.
        boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        int skipIndex = pointerUp ? ev.getActionIndex() : -1;
        float sumX = 0.0F;
        float sumY = 0.0F;
        int count = ev.getPointerCount();
        for (int i = 0; i < count; i++)
        {
            if (skipIndex == i)
            {
                continue;
            }
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }

        int div = pointerUp ? count - 1 : count;
        float focusX = sumX / div;
        float focusY = sumY / div;

        boolean handled = false;
        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // A still-pending message 3 means this down came within the window of the last
                // tap. It is removed, and the down counts as a double tap only if it also passes
                // the slop and timing test; otherwise a new single-tap confirmation is scheduled.
                if (doubleTapListener != null)
                {
                    boolean hadTapMessage = handler.hasMessages(3);
                    if (hadTapMessage)
                    {
                        handler.removeMessages(3);
                    }
                    if (currentDownEvent == null || previousUpEvent == null || !hadTapMessage || !isConsideredDoubleTap(currentDownEvent, previousUpEvent, ev))
                    {
                        isDoubleTap = false;
                        handler.sendEmptyMessageDelayed(3, doubleTapMinTime);
                    }
                    else
                    {
                        isDoubleTap = true;
                    }
                }
                downFocusX = lastFocusX = focusX;
                downFocusY = lastFocusY = focusY;
                // The framework may reuse the incoming event, so an owned copy is kept and the
                // previous copy recycled first.
                if (currentDownEvent != null)
                {
                    currentDownEvent.recycle();
                }
                currentDownEvent = MotionEvent.obtain(ev);
                alwaysInTapRegion = true;
                stayedInTapSlop = true;
                stillDown = true;
                longPressFired = false;
                flinging = false;
                if (longpressEnabled)
                {
                    handler.removeMessages(2);
                    handler.sendEmptyMessageAtTime(2, currentDownEvent.getDownTime() + longPressTimeout);
                }
                handler.removeMessages(4);
                // While message 4 is pending, moves are checked for a fling and isInDoubleTapWindow
                // returns true.
                handler.sendEmptyMessageAtTime(4, currentDownEvent.getDownTime() + doubleTapTimeout);
                handler.removeMessages(5);
                // Schedules the late scroll check that GestureHandler runs for a fling.
                handler.sendEmptyMessageAtTime(5, 1000L + currentDownEvent.getDownTime());
                handler.removeMessages(1);
                handler.sendEmptyMessageAtTime(1, currentDownEvent.getDownTime() + doubleTapMinTime);
                handled = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // After a long press has fired, moves are ignored until the next down.
                if (!longPressFired)
                {
                    float scrollX = lastFocusX - focusX;
                    float scrollY = lastFocusY - focusY;
                    // This compares the first pointer's raw position, not the focus, with the down
                    // focus. A fling is only flagged while the double-tap window is open and after
                    // moving farther than doubleTapSlop, and flagging one cancels the tap,
                    // show-press and long-press timers.
                    if (handler.hasMessages(4) && Math.hypot(downFocusX - ev.getX(), downFocusY - ev.getY()) > doubleTapSlop)
                    {
                        velocityTracker.computeCurrentVelocity(1000);
                        float v = Math.max(Math.abs(velocityTracker.getXVelocity()), Math.abs(velocityTracker.getYVelocity()));
                        if (v > flingThreshold)
                        {
                            flinging = true;
                            doubleTapHandled = false;
                            handler.removeMessages(3);
                            handler.removeMessages(1);
                            handler.removeMessages(2);
                        }
                    }
                    // Once a double tap has been handled, moves are consumed without scrolling
                    // until the up.
                    if (doubleTapHandled)
                    {
                        handled = true;
                    }
                    else if (alwaysInTapRegion)
                    {
                        int deltaX = (int)(focusX - downFocusX);
                        int deltaY = (int)(focusY - downFocusY);
                        int distance = deltaX * deltaX + deltaY * deltaY;
                        // The first scroll needs a squared offset beyond touchSlopSquare; deltas
                        // of 6 and 8 give 100, which scrolls only if the touch slop is under 10.
                        if (distance > touchSlopSquare)
                        {
                            handled = listener.onScroll(ev);
                            lastFocusX = focusX;
                            lastFocusY = focusY;
                            alwaysInTapRegion = false;
                            handler.removeMessages(3);
                            handler.removeMessages(1);
                            handler.removeMessages(2);
                        }
                        // This check is independent of the scroll check above, so a move can start
                        // scrolling while the touch still counts for a double tap.
                        if (distance > resourceSlopSquare)
                        {
                            stayedInTapSlop = false;
                        }
                    }
                    else if (Math.abs(scrollX) >= 1.0F || Math.abs(scrollY) >= 1.0F)
                    {
                        handled = listener.onScroll(ev);
                        lastFocusX = focusX;
                        lastFocusY = focusY;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                stillDown = false;
                boolean wasDoubleTap = isDoubleTap;
                // Keeps the double-tap flag set at the down only if this up is within
                // doubleTapMinTime of the previous up and within doubleTapSlop of the current
                // down, because the up event is passed as the second down.
                isDoubleTap = (currentDownEvent != null && previousUpEvent != null && isConsideredDoubleTap(currentDownEvent, previousUpEvent, ev)) & wasDoubleTap;
                MotionEvent currentUpEvent = MotionEvent.obtain(ev);
                if (isDoubleTap)
                {
                    doubleTapHandled = true;
                    // The listener receives the second down, not the up.
                    doubleTapListener.onDoubleTap(currentDownEvent);
                    handled = true;
                }
                else if (doubleTapHandled)
                {
                    handled |= true;
                }
                else if (longPressFired)
                {
                    handler.removeMessages(3);
                    longPressFired = false;
                }
                else if (alwaysInTapRegion)
                {
                    handled = true;
                }
                else 
                {
                    int pointerId = ev.getPointerId(0);
                    velocityTracker.computeCurrentVelocity(450, maximumFlingVelocity);
                    velocityTracker.getYVelocity(pointerId);
                    velocityTracker.getXVelocity(pointerId);
                    // onFling is called only when a move inside the double-tap window exceeded
                    // flingThreshold.
                    if (flinging)
                    {
                        handled = listener.onFling(ev);
                    }
                }
                if (previousUpEvent != null)
                {
                    previousUpEvent.recycle();
                }
                previousUpEvent = currentUpEvent;
                // The tracker is released per gesture and obtained again on the next event.
                if (velocityTracker != null)
                {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                doubleTapHandled = false;
                // Messages 3 and 4 are left pending so that a single tap can still be confirmed
                // and isInDoubleTapWindow stays true until its timer ends.
                handler.removeMessages(1);
                handler.removeMessages(2);
                handler.removeMessages(5);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger resets the focus baseline and disables tap, double-tap,
                // show-press and long-press handling for the rest of this gesture.
                downFocusX = lastFocusX = focusX;
                downFocusY = lastFocusY = focusY;
                handler.removeMessages(1);
                handler.removeMessages(2);
                handler.removeMessages(3);
                handler.removeMessages(5);
                doubleTapHandled = false;
                alwaysInTapRegion = false;
                stayedInTapSlop = false;
                if (longPressFired)
                {
                    longPressFired = false;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                downFocusX = lastFocusX = focusX;
                downFocusY = lastFocusY = focusY;
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                int actionIndex = ev.getActionIndex();
                int id = ev.getPointerId(actionIndex);
                float velocityX = velocityTracker.getXVelocity(id);
                float velocityY = velocityTracker.getYVelocity(id);
                for (int i = 0; i < count; i++)
                {
                    if (i == actionIndex)
                    {
                        continue;
                    }
                    int otherId = ev.getPointerId(i);
                    // A negative dot product means the lifting pointer moved against another
                    // pointer, as in a pinch; for (100, 0) and (-50, 0) it is -5000, so the
                    // tracker is cleared to drop that motion.
                    if (velocityX * velocityTracker.getXVelocity(otherId) + velocityY * velocityTracker.getYVelocity(otherId) < 0.0F)
                    {
                        velocityTracker.clear();
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(1);
                handler.removeMessages(2);
                handler.removeMessages(3);
                handler.removeMessages(5);
                // The tracker is non-null here because it is obtained at the top of this method.
                velocityTracker.recycle();
                velocityTracker = null;
                doubleTapHandled = false;
                stillDown = false;
                alwaysInTapRegion = false;
                stayedInTapSlop = false;
                if (longPressFired)
                {
                    longPressFired = false;
                }
                break;

            default:
                break;
        }
        return handled;
    }

    public final boolean isFlinging()
    {
        return flinging;
    }

    public final boolean isInDoubleTapWindow()
    {
        // True until doubleTapTimeout has passed since the most recent down, even after the finger
        // lifts.
        return handler.hasMessages(4);
    }

    static
    {
        tapTimeout = ViewConfiguration.getTapTimeout();
        // Read once for the process, so later changes to the system timeouts are not picked up.
        doubleTapMinTime = ViewConfiguration.getDoubleTapTimeout() + 100;
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    }
}
