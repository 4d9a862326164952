package com.elvator.common.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.elvator.stub.PhoneRunner;
import org.robolectric.shadows.ShadowLooper;

/** Touches on a view become the gesture ids the handler sends, swipes matched against res/raw/gestures. */
@RunWith(PhoneRunner.class)
public class TouchGestureHandlerTest {
	private final List<Integer> ids = new ArrayList<>();
	private Activity activity;
	private View view;
	private long downTime;
	private long eventTime;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new View(activity);
		view.setLongClickable(true);
		TouchGestureHandler handler = new TouchGestureHandler(activity, view);
		// Swipe down (2) keeps no listener, so it goes on to the screen reader.
		for (int id = -12; id <= 27; id++) {
			final int gesture = id;
			if (id != 2) {
				handler.registerListener(id, (event, info) -> ids.add(gesture));
			}
		}
	}

	/** One touch event, 10 ms after the previous one of the touch; the looper runs only when idle is called. */
	private void send(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		eventTime = action == MotionEvent.ACTION_DOWN ? downTime = SystemClock.uptimeMillis() : eventTime + 10;
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** The ids sent for one action, without the move/lift ids 24..27. */
	private List<Integer> taken() {
		List<Integer> result = new ArrayList<>(ids);
		result.removeIf(id -> id >= 24);
		ids.clear();
		return result;
	}

	/** A one-finger swipe, legs like "UL" (up then left), 8 steps of 30 px each. */
	private List<Integer> swipe(String legs) {
		float x = 200, y = 300;
		send(MotionEvent.ACTION_DOWN, x, y);
		for (char leg : legs.toCharArray()) {
			for (int i = 0; i < 8; i++) {
				x += leg == 'R' ? 30 : leg == 'L' ? -30 : 0;
				y += leg == 'D' ? 30 : leg == 'U' ? -30 : 0;
				send(MotionEvent.ACTION_MOVE, x, y);
			}
		}
		send(MotionEvent.ACTION_UP, x, y);
		idle(500);
		return taken();
	}

	@Test
	public void tapDoubleTapAndLongPress() {
		send(MotionEvent.ACTION_DOWN, 100, 100);
		send(MotionEvent.ACTION_UP, 100, 100);
		idle(500);
		assertEquals(Arrays.asList(20), taken());

		send(MotionEvent.ACTION_DOWN, 100, 100);
		send(MotionEvent.ACTION_UP, 100, 100);
		idle(150);
		send(MotionEvent.ACTION_DOWN, 100, 100);
		send(MotionEvent.ACTION_UP, 100, 100);
		idle(500);
		assertEquals(Arrays.asList(21), taken());

		send(MotionEvent.ACTION_DOWN, 100, 100);
		idle(900);
		send(MotionEvent.ACTION_UP, 100, 100);
		idle(500);
		assertEquals(Arrays.asList(22, 23), taken());
	}

	@Test
	public void swipesAreMatchedToTheirShapes() {
		assertEquals(Arrays.asList(4), swipe("R"));
		assertEquals(Arrays.asList(1), swipe("U"));
		assertEquals(Arrays.asList(5), swipe("LR"));
		assertEquals(Arrays.asList(13), swipe("UL"));

		// A swipe with no listener asks the screen reader to run its global action.
		assertEquals(Arrays.asList(), swipe("D"));
		Intent command = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals("onGesture", command.getStringExtra("ExtraCommand"));
		assertEquals(2, command.getIntExtra("GestureId", 0));

		// Two fingers up: the matched id minus 12.
		float y = 400;
		send(MotionEvent.ACTION_DOWN, 150, y);
		send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, y, 250, y);
		for (int i = 0; i < 4; i++) {
			y -= 60;
			send(MotionEvent.ACTION_MOVE, 150, y, 250, y);
		}
		send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, y, 250, y);
		send(MotionEvent.ACTION_UP, 150, y);
		idle(10);
		assertEquals(Arrays.asList(-11), taken());
	}
}
