/*
 * Turns touch events on one view into integer gesture codes and dispatches each code to the
 * listener registered for it. onTouch normalises events, rewriting hover as touch on API 14 and 15
 * with accessibility on, and sorts them by finger count. One-finger streams feed
 * TouchStateMachine, whose callbacks here send codes 20 to 25 or a recognized fling shape.
 * Two-finger streams are collected by GestureRecognizer and matched against a gesture library on
 * lift. A code with no listener falls back, when in 1 to 16, to a command sent to the speech
 * service.
 */
package com.elvator.common.gesture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureStore;
import android.gesture.Prediction;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.elvator.common.GestureSettings;
import com.elvator.common.RawIds;
import com.elvator.common.SpeakManager;

import java.util.ArrayList;

@SuppressLint("NewApi")
public final class TouchGestureHandler implements View.OnTouchListener, TouchCallbacks, GestureCallbacks {
	View view;
	private GestureFilter filter;
	private SparseArray<GestureListener> listeners;
	private GestureRecognizer recognizer;
	private TouchStateMachine stateMachine;
	private GestureLibrary gestureLibrary;
	private GestureTracker gestureTracker;
	/**
	 * Finger mode of the current stroke (0 none, 1 or 2), changed only by onTouch's checks, unlike
	 * pointerCount, which is each event's count.
	 */
	private int lastPointerCount = 0;
	private int pointerCount = 0;
	/**
	 * Start of the current finger mode; processMotion measures its 450 ms window from here.
	 */
	private long stateStartTime = 0;
	/**
	 * Time two fingers became one, letting the remaining finger of a two-finger swipe keep that
	 * mode for 100 ms.
	 */
	private long lastUpTime = 0;
	/**
	 * When false, processMotion collects every two-finger event and never reports a move.
	 */
	private boolean timeoutEnabled = true;
	/**
	 * Set when onShowPress sent 22 and neither a closing 24 nor a long press has followed.
	 */
	private boolean hoverPending = false;
	private boolean pressed = false;
	/**
	 * 0 idle, 1 a delayed press is scheduled, 2 the finger moved or the mode changed;
	 * pressRunnable fires only in state 1.
	 */
	int pressState = 0;
	/**
	 * End of the last two-finger swipe; one-finger events in the next 100 ms skip the state
	 * machine.
	 */
	private long lastSwipeTime = 0;
	/**
	 * Anchor of the long-press drag, moved each time 25 is sent.
	 */
	private float downX;
	private float downY;
	private boolean enabled = true;

	public TouchGestureHandler(Context context, View view) {
		// A null view leaves every collaborator unset and nothing registered.
		if (view == null) {
			return;
		}
		this.view = view;
		stateMachine = new TouchStateMachine(context, this);
		recognizer = new GestureRecognizer();
		listeners = new SparseArray<>();
		gestureLibrary = new ResourceGestureLibrary(context, RawIds.gestures);
		// 8 is GestureStore's hidden ORIENTATION_SENSITIVE_8.
		gestureLibrary.setOrientationStyle(8);
		gestureLibrary.setSequenceType(GestureStore.SEQUENCE_SENSITIVE);
		// Loads the stored shapes that recognizeGesture matches against.
		gestureLibrary.load();
		gestureTracker = new GestureTracker();
		this.view.setOnTouchListener(this);
		// Long press follows the view's long-clickable flag; when it is off, onTouch times a 450
		// ms press instead.
		setLongClickEnabled(this.view.isLongClickable());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Hover goes through onTouch, which drops it on API 16 and later.
			this.view.setOnHoverListener((view1, event) -> {
				return onTouch(view1, event);
			});
		}
	}

	/**
	 * Passes the code to the speech service as an onGesture command.
	 */
	public static void sendGestureCommand(Context context, int gesture) {
		Intent intent = SpeakManager.createSpeakIntent();
		intent.putExtra("ExtraCommand", "onGesture");
		intent.putExtra("GestureId", gesture);
		context.startService(intent);
	}

	/**
	 * Afterwards cursor-mode remapping is skipped and codes are looked up as given.
	 */
	public final void disable() {
		enabled = false;
	}

	/**
	 * Picks the listener key, then calls that listener with the tracker's snapshot. In cursor
	 * mode, when no settings check matches, 3 becomes 1, 4 becomes 2 and -8 becomes 4, and -10
	 * without its own listener becomes -8. A back gesture or -9 falls to 3. The fallback below
	 * uses the original code, not the remapped one.
	 */
	protected final void dispatchGesture(int gesture, MotionEvent event) {
		// while a cursor movement mode is set, gestures are remapped before lookup
		int targetGesture = 3;
		if (enabled && GestureSettings.getInstance().getCursorMovementMode() != 0) {
			if (!GestureSettings.getInstance().isBackGesture(gesture)) {
				if (GestureSettings.getInstance().isCursorBackwardGesture(gesture)) {
					targetGesture = 1;
				} else if (GestureSettings.getInstance().isCursorForwardGesture(gesture)) {
					targetGesture = 2;
				} else if (gesture == -10 && listeners.get(gesture) == null) {
					targetGesture = -8;
				} else if (gesture != -9) {
					if (gesture == -8) {
						targetGesture = 4;
					} else if (gesture == -11 && listeners.get(gesture) == null) {
						targetGesture = -9;
					} else if (gesture != 2) {
						if (gesture == 3) {
							targetGesture = 1;
						} else if (gesture == 4) {
							targetGesture = 2;
						} else {
							targetGesture = gesture;
						}
					} else {
						targetGesture = gesture;
					}
				}
			}
		} else {
			targetGesture = gesture;
		}
		GestureListener listener = listeners.get(targetGesture);
		if (listener != null) {
			listener.onGesture(event, gestureTracker.computeVelocity());
		} else if (gesture > 0 && gesture <= 16) {
			if (filter != null && filter.shouldIntercept(gesture)) {
				return;
			}
			Context context = view.getContext();
			// Help (14) in an Activity runs at most once per 1.5 s: the window leaves fullscreen
			// after 100 ms and the command follows 200 ms later.
			if (gesture == 14 && (context instanceof Activity)) {
				if (Math.abs(System.currentTimeMillis() - lastHelpTime) > 1500) {
					lastHelpTime = System.currentTimeMillis();
					handler.postDelayed(enableWindowFlagsRunnable, 100);
					handler.postDelayed(helpRunnable, 300);
				}
			} else {
				sendGestureCommand(context, gesture);
			}
		}
	}

	/**
	 * On the API 14/15 accessibility path, set when a secondary finger lifts and cleared by the
	 * final up; while set, onTouch drops events.
	 */
	private boolean cancelled = false;

	/**
	 * One listener per code; a later registration replaces the earlier one.
	 */
	public final void registerListener(int gesture, GestureListener listener) {
		listeners.put(gesture, listener);
	}

	public final void setFilter(GestureFilter filter) {
		this.filter = filter;
	}

	public final void setLongClickEnabled(boolean state) {
		stateMachine.setLongpressEnabled(state);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		dispatchGesture(20, event);
		return true;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		dispatchGesture(21, event);
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent event) {
		// Opens a hover that a later scroll, finger change or lift closes with 24; onLongPress
		// clears it without sending 24.
		if (stateMachine.isLongpressEnabled()) {
			hoverPending = true;
			dispatchGesture(22, event);
		}
	}

	@Override
	public final boolean onScroll(MotionEvent event) {
		// State 2 stops a scheduled press, and the stroke is recorded for a fling shape match.
		pressState = 2;
		recognizer.addEvent(event);
		if (stateMachine.isFlinging()) {
			return false;
		}
		cancelPending(event);
		// Inside the double-tap window the scroll is recorded but not reported.
		if (!stateMachine.isInDoubleTapWindow()) {
			dispatchGesture(25, event);
		}
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
		// Anchors the drag that onTouch reports as 25 after the press.
		pressed = true;
		hoverPending = false;
		downX = event.getX();
		downY = event.getY();
		dispatchGesture(23, event);
	}

	@Override
	public final boolean onFling(MotionEvent event) {
		// An unmatched stroke dispatches -1, which reaches no fallback because it lies outside 1
		// to 16.
		dispatchGesture(recognizeGesture(), event);
		return true;
	}

	/**
	 * Time of the last help request, for its 1500 ms debounce.
	 */
	private long lastHelpTime = 0;

	/**
	 * Uses the best prediction only if its score exceeds 3.0, parsing its name as the code, so
	 * stored names must be decimal integers; otherwise returns -1, as it also does when the
	 * recognizer built nothing.
	 */
	private int recognizeGesture() {
		Gesture gesture = recognizer.build();
		if (gesture != null) {
			ArrayList<Prediction> results = gestureLibrary.recognize(gesture);
			if (!results.isEmpty()) {
				Prediction result = results.get(0);
				if (result.score > 3.0D) {
					return Integer.valueOf(result.name);
				}
			}
		}
		return -1;
	}

	/**
	 * Within 450 ms of the mode start, collects the event and returns true. Later it drops a
	 * started collection and returns false, which onTouch reports as a two-finger move. For
	 * example, with two fingers down at t=0, a move at 200 ms is collected and a move at 600 ms
	 * sends 26.
	 */
	private boolean processMotion(MotionEvent event) {
		long time = System.currentTimeMillis();
		boolean skip = false;
		if ((!timeoutEnabled) || (time - stateStartTime <= 450)) {
			recognizer.addEvent(event);
			skip = true;
		} else if (recognizer.isStarted()) {
			gestureTracker.reset();
			recognizer.reset();
		}
		return skip;
	}

	/**
	 * Handler on the constructing thread's looper, used for the delayed press and help steps.
	 */
	private Handler handler = new Handler();
	/**
	 * Sends 25 for a press held 450 ms, unless a move, lift or mode change moved pressState off 1
	 * in the meantime.
	 */
	private Runnable pressRunnable = new Runnable() {
		@Override
		public final void run() {
			if (pressState == 1 && pendingEvent != null) {
				dispatchGesture(25, pendingEvent);
			}
		}
	};
	/**
	 * Copy of the event that started a pending press, replaced each time a press is scheduled.
	 */
	MotionEvent pendingEvent;

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Kept to tell whether event was replaced by an obtained copy that must be recycled at the
		// end.
		MotionEvent rawEvent = event;
		int sdkInt = Build.VERSION.SDK_INT;
		int action = event.getAction();
		if ((sdkInt <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				|| ((action != MotionEvent.ACTION_HOVER_ENTER) && (action != MotionEvent.ACTION_HOVER_MOVE)
						&& (action != MotionEvent.ACTION_HOVER_EXIT))) {
			// on API 14/15 with accessibility on, hover events stand in for touch events
			if ((SpeakManager.getInstance().checkAccessibilityEnabled(view.getContext())) && ((sdkInt == Build.VERSION_CODES.ICE_CREAM_SANDWICH) || (sdkInt == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1))) {

				// Rewritten events take the current uptime as both down time and event time.
				long uptimeMillis = SystemClock.uptimeMillis();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Only a first pointer with id 0 counts as a real down; buttonDown lets its up
					// be rewritten too.
					if (event.getPointerId(0) == 0) {
						buttonDown = true;
						pointerDown = true;
						event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_DOWN, event.getX(),
								event.getY(), event.getMetaState());
						break;
					}
					pointerDown = false;
					break;

				case MotionEvent.ACTION_UP:
					if (buttonDown) {
						event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_UP, event.getX(),
								event.getY(), event.getMetaState());
					}
					buttonDown = false;
					cancelled = false;
					break;

				case MotionEvent.ACTION_POINTER_UP:
					cancelled = true;
					break;

				case MotionEvent.ACTION_HOVER_ENTER:
					event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_DOWN, event.getX(),
							event.getY(), event.getMetaState());
					pointerDown = true;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					pointerDown = true;
					break;

				case MotionEvent.ACTION_HOVER_MOVE:
					event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_MOVE, event.getX(),
							event.getY(), event.getMetaState());
					break;

				case MotionEvent.ACTION_HOVER_EXIT:
					event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_UP, event.getX(),
							event.getY(), event.getMetaState());
					break;
				}
				if (cancelled) {
					event = null;
				} else {
					// While pointerDown is false, one extra pointer is counted, so a single
					// reported pointer is handled as two fingers.
					pointerCount = event.getPointerCount();
					if (!(pointerDown)) {
						pointerCount += 1;
					}
				}

			} else {
				pointerCount = event.getPointerCount();
			}

		} else {
			event = null;
		}
		MotionEvent processedEvent = event;
		if (processedEvent != null) {
			action = processedEvent.getAction();
			long currentTimeMillis = System.currentTimeMillis();
			// Two fingers becoming one is timed so the check below can keep two-finger mode.
			if (((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
					&& (lastPointerCount == 2)) {
				lastUpTime = currentTimeMillis;
			}
			// A new down after a long press clears leftover press and collection state.
			if (pressed && (action == MotionEvent.ACTION_DOWN)) {// 如果已经显示为按下状态
				pressState = 0;
				handler.removeCallbacks(pressRunnable);
				cancelPending(processedEvent);
				lastPointerCount = 0;
				recognizer.reset();
				gestureTracker.reset();
			}
			// 如果手指状态有变么
			if (lastPointerCount != pointerCount) {

				// On leaving one-finger mode, the state machine still gets this event, and state 2
				// stops a scheduled press.
				if (lastPointerCount == 1) {// 如果原来是一根手指
					cancelPending(processedEvent);
					stateMachine.onTouchEvent(processedEvent);
					pressState = 2;
				}

				// A mode change resets collection, except when two fingers become one within 100
				// ms of a lift. For example, if a finger lifts at t and the next event comes at
				// t+30, mode 2 stays, so the final up is read as a two-finger swipe.
				if ((lastPointerCount != 2) || (pointerCount != 1)
						|| (currentTimeMillis - lastUpTime > 100L)) {
					pressed = false;// 肯定不是按压
					lastUpTime = 0L;
					lastPointerCount = pointerCount;
					stateStartTime = System.currentTimeMillis();
					recognizer.reset();
					gestureTracker.reset();
				}
			}

			gestureTracker.addEvent(processedEvent);

			if (lastPointerCount == 1)// 如果只有一根手指
			{
				// One-finger events within 100 ms of a two-finger swipe skip the state machine, so
				// the trailing finger does not tap.
				if (Math.abs(currentTimeMillis - lastSwipeTime) > 100L)
					stateMachine.onTouchEvent(processedEvent);
			} else if (lastPointerCount == 2)// 两根手指
			{
				// Within the swipe window the event is only collected; after it, two fingers move (26).
				if ((pointerCount == 2) && (!processMotion(processedEvent))) {
					dispatchGesture(26, processedEvent);
				} else if (processedEvent.getAction() == MotionEvent.ACTION_UP) {
					lastSwipeTime = System.currentTimeMillis();
					int gesture = recognizeGesture();
					// Library codes sit 12 above the dispatched ones; a shape named 14 is sent as
					// 2.
					if (gesture != -1)
						dispatchGesture(gesture - 12, processedEvent);
				}
			}

			if (pressed) {
				// Manhattan distance from the anchor: anchor (100,100) and event (108,107) give 15
				// > 13, so 25 is sent and the anchor moves.
				float moveSpace = Math.abs(processedEvent.getX() - downX) + Math.abs(processedEvent.getY() - downY);
				if (moveSpace > 13) {
					downX = processedEvent.getX();
					downY = processedEvent.getY();
					dispatchGesture(25, processedEvent);
				}
			} else if ((!stateMachine.isLongpressEnabled()) && (lastPointerCount == 1) && pressState == 0) {

				pressState = 1;
				handler.removeCallbacks(pressRunnable);
				// A copy: the caller's event is recycled once onTouch returns, and ours below.
				pendingEvent = MotionEvent.obtain(processedEvent);
				handler.postDelayed(pressRunnable, 450);
			}

			// The lift ends the stroke; 27 is sent after reset and still gets the tracker's cached
			// snapshot.
			if (processedEvent.getAction() == MotionEvent.ACTION_UP) {
				pressState = 0;
				handler.removeCallbacks(pressRunnable);
				cancelPending(processedEvent);
				lastPointerCount = 0;
				recognizer.reset();
				gestureTracker.reset();
				dispatchGesture(27, processedEvent);
			}

			// Only copies made by the rewrite above are recycled here; the caller owns rawEvent.
			if (processedEvent != rawEvent) {
				processedEvent.recycle();
			}
		}
		return true;
	}

	/**
	 * Closes a hover started by onShowPress with gesture 24, at most once per hover.
	 */
	private void cancelPending(MotionEvent event) {
		if (hoverPending) {
			dispatchGesture(24, event);
		}
		hoverPending = false;
	}

	/**
	 * API 14/15 path: pointerDown is false after a down from a pointer other than id 0; buttonDown
	 * marks a real down whose up is rewritten.
	 */
	private boolean pointerDown = false;
	private boolean buttonDown = false;

	/**
	 * Takes the Activity window out of fullscreen before help; the cast relies on dispatchGesture
	 * posting this only for an Activity context.
	 */
	private Runnable enableWindowFlagsRunnable = new Runnable() {
		@Override
		public final void run() {
			Context context = view.getContext();
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	};
	/**
	 * Sends the help code to the speech service after the window change.
	 */
	private Runnable helpRunnable = new Runnable() {
		@Override
		public final void run() {
			sendGestureCommand(view.getContext(), 14);
		}
	};
}
