package com.elvator.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.PhoneTest;
import com.elvator.common.BaseListItem;
import com.elvator.common.GestureSettings;
import com.elvator.common.TextListItem;
import com.elvator.common.ViewIds;
import com.elvator.phoneapp.SpeakServiceStandIn;
import com.elvator.stub.Phone;
import com.elvator.support.tts.InVoiceSettingActivity;
import com.elvator.support.ui.CommonListActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The voice settings list driven by keys and touch gestures, as a screen reader user does. */
public class CommonListViewTest extends PhoneTest {
	private CommonListActivity activity;
	private CommonGestureListView list;

	@Before
	public void setUp() {
		// This setting makes every spoken row end with its position, as assertSpokenSelected
		// checks.
		Phone.speech.setFlagSetting("SerialNumberPromptEnabled", true);
		// The screen reader is set to speak positions; with it present the list takes the gestures.
		GestureSettings.getInstance().setEnabled(false);
		activity = (CommonListActivity) phone.launch(new Intent(app(), InVoiceSettingActivity.class));
		list = activity.mListView;
		// The launch speech is cleared, so last() reflects only this test's steps.
		SpeakServiceStandIn.SPOKEN.clear();
	}

	private void swipe(String legs) {
		swipe(list, legs);
		// The wait is in real time, so the gesture is resolved before the next check.
		phone.waitFor(() -> false, 200);
	}

	/** A tap on the row at this position among the visible ones. */
	private void tapRow(int visible) {
		View row = list.getChildAt(visible);
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		// The touch falls at the middle of the row's height, 10 px in from its left edge.
		touch(list, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + row.getHeight() / 2);
		touch(list, MotionEvent.ACTION_UP, at[0] + 10, at[1] + row.getHeight() / 2);
		phone.waitFor(() -> false, 600);
	}

	private void assertSpokenSelected(int position) {
		assertEquals(position, list.getSelectedPosition());
		TextListItem item = (TextListItem) activity.mItemList.get(position);
		String said = last();
		assertTrue(said, said.contains(item.item) && said.contains(item.description)
				&& said.contains("第" + (position + 1) + "项，共" + activity.mItemList.size() + "项"));
	}

	@Test
	public void keysAndGesturesSelectClickAndGoBack() {
		// Nothing is selected at first; the first DOWN selects row 0.
		phone.key("DPAD_DOWN");
		assertSpokenSelected(0);
		swipe("D"); // next
		assertSpokenSelected(1);
		swipe("U"); // previous
		assertSpokenSelected(0);

		tapRow(0); // a tap on the selected row clicks it: the voice role list opens
		assertEquals(2, activity.mCurrentLevel);
		swipe("L"); // back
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
		twoFingers(list, 100, 400, -10);
		assertTrue(list.isScrolling());
		phone.waitFor(() -> !list.isScrolling(), 3000);
		// The extra 400 ms checks that the scroll stays stopped and does not start again.
		phone.waitFor(() -> false, 400);
		assertFalse(list.isScrolling());
		// The scroll must stop short of the end, or this is not a fling that stops short.
		assertTrue(list.getLastVisiblePosition() < list.getCount() - 1);

		// Visible row 2 is list position first visible + 2.
		int target = list.getFirstVisiblePosition() + 2;
		tapRow(2);
		assertSpokenSelected(target);
	}

	/** A row with a title and descriptions; its description grows while the row is selected. */
	private static BaseListItem row(String title, String description, String description2) {
		return new BaseListItem() {
			@Override
			protected String getItem() {
				return title;
			}

			@Override
			protected String getDescription() {
				return description;
			}

			@Override
			protected String getDescription2() {
				return description2;
			}

			@Override
			public TextStyle getSelectedDesFont(Context context) {
				// A selected row shows its description at size 60 in red.
				return new TextStyle(60, Color.RED);
			}
		};
	}

	@Test
	public void aListMadeInCodeShowsHighlightsAndRestoresItsRows() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CommonListView made = new CommonListView(host);
		host.setContentView(made);
		// The second row has only a second description.
		made.setItems(Arrays.asList(row("甲", "说明", null), row("乙", null, "第二说明")));
		// The rows are laid out after setItems returns, so the test waits for both.
		phone.waitFor(() -> made.getChildCount() == 2, 1000);
		assertEquals(2, made.getChildCount());

		made.selectItem(0, false, false);
		View first = made.getSelectedItemView();
		assertNotNull(first.getBackground());
		TextView description = (TextView) first.findViewById(ViewIds.description);
		assertEquals(60f, description.getTextSize(), 0f);

		made.selectItem(1, false, false);
		assertNotNull(made.getSelectedItemView().getBackground());
		// Once row 1 is selected, row 0's description goes back to the default size and color.
		assertEquals(CommonListItem.getDefDesFont(host).size, description.getTextSize(), 0f);
		assertEquals(CommonListItem.getDefDesFont(host).color, description.getCurrentTextColor());
	}
}
