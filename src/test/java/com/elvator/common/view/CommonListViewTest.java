package com.elvator.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.GestureSettings;
import com.elvator.common.TextListItem;
import com.elvator.phoneapp.SpeakServiceStandIn;
import com.elvator.stub.Phone;
import com.elvator.support.tts.InVoiceSettingActivity;
import com.elvator.support.ui.CommonListActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elvator.stub.PhoneRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice settings list driven by keys and touch gestures, as a screen reader user does. */
@RunWith(PhoneRunner.class)
public class CommonListViewTest {
	private final Phone phone = new Phone();
	private CommonListActivity activity;
	private CommonGestureListView list;
	private long downTime;
	private long eventTime;

	@Before
	public void setUp() {
		Phone.install();
		Phone.speech.setFlagSetting("SerialNumberPromptEnabled", true);
		// The screen reader is set to speak positions; with it present the list takes the gestures.
		GestureSettings.getInstance().setEnabled(false);
		activity = (CommonListActivity) phone.launch(
				new Intent(RuntimeEnvironment.getApplication(), InVoiceSettingActivity.class));
		list = activity.mListView;
		SpeakServiceStandIn.SPOKEN.clear();
	}

	/** One touch event, 10 ms after the previous one of the touch; the looper runs only when waited for. */
	private void touch(int action, float x, float y, float... second) {
		eventTime = action == MotionEvent.ACTION_DOWN ? downTime = SystemClock.uptimeMillis() : eventTime + 10;
		int n = second.length == 0 ? 1 : 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x : second[0];
			coords[i].y = i == 0 ? y : second[1];
		}
		MotionEvent e = MotionEvent.obtain(downTime, eventTime, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	private void swipe(float dx, float dy) {
		float x = 150, y = 200;
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 0; i < 8; i++) {
			touch(MotionEvent.ACTION_MOVE, x += dx, y += dy);
		}
		touch(MotionEvent.ACTION_UP, x, y);
		phone.waitFor(() -> false, 200);
	}

	/** A tap on the row at this position among the visible ones. */
	private void tapRow(int visible) {
		View row = list.getChildAt(visible);
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		touch(MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + row.getHeight() / 2);
		touch(MotionEvent.ACTION_UP, at[0] + 10, at[1] + row.getHeight() / 2);
		phone.waitFor(() -> false, 600);
	}

	private String lastSpoken() {
		List<String> spoken = SpeakServiceStandIn.SPOKEN;
		return spoken.isEmpty() ? "" : spoken.get(spoken.size() - 1);
	}

	private void assertSpokenSelected(int position) {
		assertEquals(position, list.getSelectedPosition());
		TextListItem item = (TextListItem) activity.mItemList.get(position);
		String said = lastSpoken();
		assertTrue(said, said.contains(item.item) && said.contains(item.description)
				&& said.contains("第" + (position + 1) + "项，共" + activity.mItemList.size() + "项"));
	}

	@Test
	public void keysAndGesturesSelectClickAndGoBack() {
		phone.key("DPAD_DOWN");
		assertSpokenSelected(0);
		swipe(0, 30); // swipe down: next
		assertSpokenSelected(1);
		swipe(0, -30); // swipe up: previous
		assertSpokenSelected(0);

		tapRow(0); // a tap on the selected row clicks it: the voice role list opens
		assertEquals(2, activity.mCurrentLevel);
		swipe(-30, 0); // swipe left: back
		assertEquals(1, activity.mCurrentLevel);

		phone.key("ENTER");
		assertEquals(2, activity.mCurrentLevel);
		phone.key("BACK");
		assertEquals(1, activity.mCurrentLevel);
	}

	@Test
	public void aFlingThatStopsShortStillLetsATapSelect() {
		phone.key("DPAD_DOWN");
		phone.key("ENTER");
		assertEquals(2, activity.mCurrentLevel);
		// A slow two-finger swipe up scrolls the long role list without reaching its end.
		float y = 400;
		touch(MotionEvent.ACTION_DOWN, 100, y);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y, 200, y);
		for (int i = 0; i < 4; i++) {
			y -= 10;
			touch(MotionEvent.ACTION_MOVE, 100, y, 200, y);
		}
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y, 200, y);
		touch(MotionEvent.ACTION_UP, 100, y);
		assertTrue(list.isScrolling());
		phone.waitFor(() -> !list.isScrolling(), 3000);
		phone.waitFor(() -> false, 400);
		assertFalse(list.isScrolling());
		assertTrue(list.getLastVisiblePosition() < list.getCount() - 1);

		int target = list.getFirstVisiblePosition() + 2;
		tapRow(2);
		assertSpokenSelected(target);
	}
}
