package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.PhoneTest;

import org.junit.Test;

/** The common screens other apps start: reader, confirm dialog, number selector and guide. */
public class CommonScreensTest extends PhoneTest {
	/**
	 * Launches a screen of this package by class name; as the calls show, extras alternate key and
	 * value.
	 */
	private Activity start(String cls, Object... extras) {
		return phone.launch(intent("com.elvator.common." + cls, extras));
	}

	@Test
	public void readerSpeaksTextAndMovesByCharAndLine() {
		Activity a = start("ContentDetailView", "ContentDetail", "你好吗\n世界和平");
		// The count includes the newline: 3 characters, 1 newline and 4 characters make 8.
		assertTrue(spoke("你好吗\n世界和平,共8个字符"));
		// The first move right lands on the first character, not the second.
		phone.key("DPAD_RIGHT");
		assertTrue(last().endsWith("你"));
		phone.key("DPAD_RIGHT");
		assertTrue(last().endsWith("好"));
		phone.key("DPAD_DOWN");
		assertTrue(last().endsWith("世界和平"));
		// The column is kept: the cursor is under 好, on 界.
		phone.key("DPAD_RIGHT");
		assertTrue(last(), last().endsWith("和"));
		phone.key("DPAD_UP");
		// Going up speaks the earlier line together with its trailing newline.
		assertTrue(last().endsWith("你好吗\n"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void readerWithoutTextSaysSoAndCloses() {
		assertEquals(null, start("ContentDetailView", "ContentDetail", "")); // closed
		assertTrue(spoke(app().getString(StringIds.noContent)));
	}

	@Test
	public void readerFindsSpacedPhoneNumberWithZeros() {
		// The spaces inside the number, its zeros and the full-width comma after it must not stop
		// it being found.
		Activity a = start("ContentDetailView", "ContentDetail", "138 0013 8000，谢谢");
		longPress(a);
		// The quick action list is what the long press speaks on a line holding the number.
		assertTrue(spoke("快捷操作列表"));
	}

	/** The number is found where a cursor move or a line change lands on it, with text after it. */
	@Test
	public void readerFindsSpacedPhoneNumberAfterMoves() {
		start("ContentDetailView", "ContentDetail", "电话138 0013 8000，谢谢");
		// The third move lands on the 1 and reads the whole number as one stop, without the text
		// after it.
		phone.key("DPAD_RIGHT");
		phone.key("DPAD_RIGHT");
		phone.key("DPAD_RIGHT");
		assertTrue(last(), last().endsWith("138 0013 8000"));
		// Spaces around the number are not part of it.
		start("ContentDetailView", "ContentDetail", "号码 138 0013 8000 谢谢");
		// The space before the number is a stop of its own, so the fourth move reaches the number.
		for (int i = 0; i < 4; i++) {
			phone.key("DPAD_RIGHT");
		}
		assertTrue(last(), last().endsWith("138 0013 8000"));
		Activity a = start("ContentDetailView", "ContentDetail", "你好吗\n138 0013 8000，谢谢");
		phone.key("DPAD_DOWN");
		longPress(a);
		assertTrue(spoke("快捷操作列表"));
	}

	/** A character that occurs twice carries its reading once each time: in a line, the rest and a selection. */
	@Test
	public void readerSpeaksEachPinyinHintOnce() {
		// The reading hint is written after the first 行 only.
		Activity a = start("ContentDetailView", "ContentDetail", "你好\n行[=hang2]行好\n完");
		phone.key("DPAD_DOWN");
		// The line speaks the hint after both 行, and only once after each.
		assertTrue(last(), last().endsWith("行[=hang2]行[=hang2]好\n"));
		View v = a.findViewById(ViewIds.contentText);
		touch(v, MotionEvent.ACTION_DOWN, 100, 50);
		// Moving from x 100 to x 300 makes a flick to the right.
		touch(v, MotionEvent.ACTION_UP, 300, 50); // a flick right reads on to the end
		phone.settle();
		assertTrue(last(), last().endsWith("行[=hang2]行[=hang2]好\n完"));
		longPress(a); // the anchor on the first 行
		phone.key("DPAD_RIGHT");
		phone.key("DPAD_RIGHT");
		for (int i = 0; i < 2; i++) {
			touch(v, MotionEvent.ACTION_DOWN, 100, 50);
			touch(v, MotionEvent.ACTION_UP, 100, 50);
		}
		phone.settle();
		// The selection also speaks the hint once after each 行.
		assertTrue(last(), last().endsWith("您已选中:行[=hang2]行[=hang2]"));
	}

	/** Center held down: the tenth repeat is a long press. */
	private void longPress(Activity a) {
		long t = SystemClock.uptimeMillis();
		// Repeat counts 0 to 9 share one down time, so this is one held key; no ACTION_UP is sent.
		for (int i = 0; i < 10; i++) {
			a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, i));
		}
		phone.settle();
	}

	@Test
	public void dialogSpeaksPromptAndConfirms() {
		Activity a = start("DialogActivity", "PromptString", "删除这个文件?");
		assertTrue(spoke("[n1]删除这个文件?右划确定,左划取消！"));
		phone.key("ENTER");
		assertTrue(last(), last().endsWith("确定"));
		result(a);
	}

	@Test
	public void selectorStepsAndReturnsValues() {
		// The first selector runs 1..5 and starts at 5; the second runs 0..9 and starts at 7.
		Activity a = start("SelectorWidget", "Selectors", 2, "StartValue1", 1, "EndValue1", 5, "CurrentValue1", 5,
				"CounterPrompt1", "音量", "StartValue2", 0, "EndValue2", 9, "CurrentValue2", 7);
		assertTrue(spoke("音量[n2]5"));
		// Down goes past the end value 5 and wraps to the start value 1.
		phone.key("DPAD_DOWN");
		assertTrue(spoke("[n2]1"));
		// ENTER on the first selector moves on to the second.
		phone.key("ENTER");
		assertTrue(spoke("[n2]7"));
		phone.key("DPAD_UP");
		// ENTER on the last selector closes the screen with both values, 1 and 6.
		phone.key("ENTER");
		assertEquals(1, result(a).getIntExtra("SelectResult1", -1));
		assertEquals(6, result(a).getIntExtra("SelectResult2", -1));
	}

	/** A quick sideways flick advances the selector; a slow drag the same way does not. */
	@Test
	public void selectorTellsFlickFromSlowDrag() {
		Activity a = start("SelectorWidget", "Selectors", 2, "CurrentValue2", 4);
		// The same 200 px move is a drag over 2000 ms and a flick over 150 ms; only the flick
		// reaches selector 2 and its value 4.
		swipe(a, 2000);
		assertFalse(spoke("[n2]4"));
		swipe(a, 150);
		assertTrue(spoke("[n2]4"));
	}

	/** In volume mode a back flick on the first selector cancels and puts the volume back, as BACK does. */
	@Test
	public void selectorBackFlickRestoresVolume() {
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5, is stepped live to 6, and must be back at 5 after the cancel.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		Activity a = start("SelectorWidget", "SpecialForVoiceSize", true, "SpecialForStreamType", AudioManager.STREAM_MUSIC,
				"CurrentValue1", 5, "EndValue1", 15);
		phone.key("DPAD_DOWN");
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		View v = a.findViewById(ViewIds.touchArea);
		// Moving from x 300 to x 100 is a back flick.
		touch(v, MotionEvent.ACTION_DOWN, 300, 300);
		touch(v, MotionEvent.ACTION_UP, 100, 300);
		phone.settle();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** With gesture settings on, the picker's own speech engine is shut down when it closes. */
	@Test
	public void selectorShutsDownItsSpeechWhenClosed() {
		// The settings object is shared, so the finally block turns it off again for later tests.
		GestureSettings.getInstance().setEnabled(true);
		try {
			SelectorWidget a = (SelectorWidget) start("SelectorWidget");
			phone.key("ENTER");
			assertTrue(a.isDestroyed());
			assertTrue(shadowOf(a.tts).isShutdown());
		} finally {
			GestureSettings.getInstance().setEnabled(false);
		}
	}

	private void swipe(Activity a, long millis) {
		View v = a.findViewById(ViewIds.touchArea);
		long t = SystemClock.uptimeMillis();
		// The y drift is only 10 px, so the move stays sideways; millis alone sets the speed.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + millis / 2, MotionEvent.ACTION_MOVE, 200, 305, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 300, 310, 0));
		phone.settle();
	}

	@Test
	public void guideSpeaksRecordsVersionAndCloses() {
		// It closes itself once the guide has been spoken.
		assertEquals(null, start("app.CommonGuideActivity", "paramGuide", "这是新功能的说明", "paramActIden", "market.main",
				"paramActVer", 3));
		assertTrue(spoke("这是新功能的说明"));
		// The version is stored under the paramActIden value.
		assertEquals(3, prefs().getInt("market.main", -1));
	}
}
