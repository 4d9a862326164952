package com.elvator.common.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
	private TouchGestureHandler handler;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new View(activity);
		view.setLongClickable(true);
		handler = new TouchGestureHandler(activity, view);
		// Swipe down (2) keeps no listener, so it goes on to the screen reader.
		for (int id = -12; id <= 27; id++) {
			// The loop variable changes, so the lambda needs its own final copy.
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
		// Move and lift ids come with every touch; dropping them leaves only the recognised
		// gesture.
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
		// A single tap (20) is sent only once the double-tap wait has passed.
		idle(500);
		assertEquals(Arrays.asList(20), taken());

		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_UP, 100, 100);
		// A second tap 150 ms later is inside that wait, so only 21 is sent, not 20.
		idle(150);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_UP, 100, 100);
		idle(500);
		assertEquals(Arrays.asList(21), taken());

		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// Held 900 ms, the finger gives a long press (22) and then 23 when it lifts.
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
		// A swipe up matches 1, and 1 - 12 = -11.
		assertEquals(Arrays.asList(-11), taken());
	}

	@Test
	public void aStillFingerWithoutLongClickIsAPressWhereItWentDown() {
		handler.setLongClickEnabled(false);
		List<String> presses = new ArrayList<>();
		handler.registerListener(25, (event, info) -> presses.add(event.getActionMasked() + " " + event.getX() + "," + event.getY()));
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 104, 103); // the resting finger trembles inside the touch slop
		idle(500);
		// Only the first down is reported, at its own point, not at the trembling one.
		assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN + " 100.0,100.0"), presses);
		touch(view, MotionEvent.ACTION_UP, 104, 103);
	}

	@Test
	public void twoFingersMoveOnlyAfterTheSwipeWindow() {
		// A quick two-finger swipe is collected and matched, with no two-finger move (26) on the way.
		twoFingers(view, 150, 400, -60);
		idle(10);
		assertTrue(ids.toString(), ids.contains(-11));
		assertFalse(ids.toString(), ids.contains(26));
		ids.clear();

		// Two fingers held past the window move (26) and make no swipe.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, MotionEvent.ACTION_DOWN, 150, 400);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 150, 400, 250, 400);
		phone.waitFor(() -> false, 600); // the window is kept in real time
		touch(view, MotionEvent.ACTION_MOVE, 150, 340, 250, 340);
		assertEquals(Arrays.asList(26), ids);
		touch(view, MotionEvent.ACTION_POINTER_UP | second, 150, 340, 250, 340);
		touch(view, MotionEvent.ACTION_UP, 150, 340);
		idle(10);
		// No negative id may follow: holding past the window makes no two-finger swipe.
		assertFalse(ids.toString(), ids.stream().anyMatch(id -> id < 0));
	}
}
