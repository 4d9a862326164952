package com.elvator.common.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.PhoneTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Touches on a view become the gesture ids the handler sends, swipes matched against res/raw/gestures. */
public class TouchGestureHandlerTest extends PhoneTest {
	private final List<Integer> ids = new ArrayList<>();
	private Activity activity;
	private View view;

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

	/** The ids sent for a one-finger swipe. */
	private List<Integer> swipe(String legs) {
		swipe(view, legs);
		idle(500);
		return taken();
	}

	@Test
	public void tapDoubleTapAndLongPress() {
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_UP, 100, 100);
		idle(500);
		assertEquals(Arrays.asList(20), taken());

		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_UP, 100, 100);
		idle(150);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_UP, 100, 100);
		idle(500);
		assertEquals(Arrays.asList(21), taken());

		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		idle(900);
		touch(view, MotionEvent.ACTION_UP, 100, 100);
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
		twoFingers(view, 150, 400, -60);
		idle(10);
		assertEquals(Arrays.asList(-11), taken());
	}
}
