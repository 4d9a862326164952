package com.elvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.market.AppMarket;
import com.elvator.phoneapp.SpeakServiceStandIn;
import com.elvator.providers.downloads.DownloadThread;
import com.elvator.providers.downloads.Helpers;
import com.elvator.stub.Phone;
import com.elvator.stub.PhoneRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A phone with the stand-ins: screens started as other apps start them, keys and touches, what the app spoke and printed. */
@RunWith(PhoneRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PhoneTest {
	protected final Phone phone = new Phone();
	/** What the start prints (started screens, intents to other apps, broadcasts), kept for the asserts. */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * The real System.out, kept to copy into and to restore after each test.
	 */
	private final PrintStream out = System.out;
	private long downTime;
	private long eventTime;

	@Before
	public void installPhone() {
		Phone.install();
		SpeakServiceStandIn.SPOKEN.clear();
		// Every byte goes both to the console and to printed; autoflush makes each println reach
		// both at once.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}
		}, true));
	}

	/** Lets the download threads and services finish, so none of them reaches the next test's provider. */
	@After
	public void settleDownloads() throws InterruptedException {
		// Only threads that are DownloadThread instances; each gets at most 10 s, and one still
		// running after that is left running.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof DownloadThread) {
				t.join(10000);
			}
		}
		// Runs the work queued on the background loopers; the main looper stays as the test left
		// it.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		// Restored last, so output of the settled work still lands in printed.
		System.setOut(out);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** An intent for the class with extras given as name, value pairs (String, int or boolean values). */
	protected static Intent intent(String cls, Object... extras) {
		Intent intent = new Intent().setClassName(app(), cls);
		// Extras are read in pairs, so an odd count throws on the last name; any value that is not
		// Integer or Boolean is cast to String, so a long throws ClassCastException.
		for (int i = 0; i < extras.length; i += 2) {
			Object v = extras[i + 1];
			if (v instanceof Integer) {
				intent.putExtra((String) extras[i], (int) v);
			} else if (v instanceof Boolean) {
				intent.putExtra((String) extras[i], (boolean) v);
			} else {
				intent.putExtra((String) extras[i], (String) v);
			}
		}
		return intent;
	}

	/** The result of a screen started for one: it has finished with RESULT_OK. */
	protected static Intent result(Activity a) {
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	protected static void install(String pkg, int versionCode) {
		// A minimal package: only a name and a version code, no components.
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(pi);
	}

	/** A file in the download folder. */
	protected static File downloaded(String name) {
		return new File(Helpers.getDownloadDir(app()), name);
	}

	protected String printed() {
		// Decoded as UTF-8 on each call, so non-ASCII text compares as written.
		return new String(printed.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Where the first spoken text holding part is among all spoken, or -1. */
	protected static int spokenAt(String part) {
		// Substring match where the first hit wins: a short part also matches any longer text that
		// contains it.
		List<String> spoken = SpeakServiceStandIn.SPOKEN;
		for (int i = 0; i < spoken.size(); i++) {
			if (spoken.get(i).contains(part)) {
				return i;
			}
		}
		return -1;
	}

	protected static boolean spoke(String part) {
		return spokenAt(part) >= 0;
	}

	protected static String last() {
		int n = SpeakServiceStandIn.SPOKEN.size();
		// An empty string when nothing was spoken, so contains checks fail instead of throwing.
		return n == 0 ? "" : SpeakServiceStandIn.SPOKEN.get(n - 1);
	}

	/** Moves down until the spoken item holds text, then opens it. */
	protected void open(String text) {
		// The check comes before each press, so an item already spoken needs none; anything more
		// than 15 presses down fails the assert with the last spoken text.
		for (int i = 0; i < 15 && !last().contains(text); i++) {
			phone.key("DPAD_DOWN");
		}
		assertTrue(text + " not found, last: " + last(), last().contains(text));
		phone.key("ENTER");
	}

	/** Opens a category of the market's list, then an item of it. */
	protected void openIn(String category, String item) {
		open(category);
		// Waits for the category screen's own announcement, so the keys go to the new list and not
		// the old one.
		waitSpoken(category + "界面");
		open(item);
	}

	protected void waitSpoken(String part) {
		// Polls for up to 20 s; the assert after it shows the spoken list when the wait runs out.
		phone.waitFor(() -> spoke(part), 20000);
		assertTrue(part + " in " + SpeakServiceStandIn.SPOKEN, spoke(part));
	}

	protected void waitPrinted(String part) {
		phone.waitFor(() -> printed().contains(part), 20000);
		assertTrue(part + " in " + printed(), printed().contains(part));
	}

	/** Types text into the showing input dialog and presses ENTER, which saves it half a second later. */
	protected Dialog type(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		phone.type(text);
		phone.key("ENTER");
		// Moves the main looper 500 ms ahead so the delayed save runs before settle.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		phone.settle();
		return dialog;
	}

	/** The market's privacy consent given or not, its once-a-day self-update check done today or not. */
	protected static void marketPrefs(boolean consent, boolean checkedToday) {
		// The key is the package name plus "LastCheck"; putting null removes it, so checkedToday
		// false leaves no check on record.
		prefs().edit().putBoolean("privacy_clause_granted", consent)
				.putString(app().getPackageName() + "LastCheck", checkedToday ? String.valueOf(System.currentTimeMillis()) : null)
				.commit();
	}

	/** AppMarket after the privacy consent, once its categories are loaded; checkedToday leaves out its self-update check. */
	protected void market(boolean checkedToday) {
		marketPrefs(true, checkedToday);
		phone.launch(new Intent(app(), AppMarket.class));
		waitSpoken("加载成功");
	}

	/** One touch event on v with fingers at x, y pairs, 10 ms after the previous one of the touch; the looper does not run. */
	protected void touch(View v, int action, float... xy) {
		// ACTION_DOWN starts a new touch with downTime and eventTime both now; each later event
		// comes 10 ms after the previous one, e.g. 1000, 1010, 1020.
		eventTime = action == MotionEvent.ACTION_DOWN ? downTime = SystemClock.uptimeMillis() : eventTime + 10;
		// An odd number of coordinates drops the last one.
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
		MotionEvent e = MotionEvent.obtain(downTime, eventTime, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		// Recycled after dispatch, so a view that keeps the event must copy it.
		e.recycle();
	}

	/** A one-finger swipe on v, legs like "UL" (up then left), 8 steps of 30 px each; the looper does not run. */
	protected void swipe(View v, String legs) {
		// Starts at 200, 300: "UL" moves up 240 px to 200, 60, then left 240 px to -40, 60;
		// letters other than U, D, L and R send moves that go nowhere.
		float x = 200, y = 300;
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		for (char leg : legs.toCharArray()) {
			for (int i = 0; i < 8; i++) {
				x += leg == 'R' ? 30 : leg == 'L' ? -30 : 0;
				y += leg == 'D' ? 30 : leg == 'U' ? -30 : 0;
				touch(v, MotionEvent.ACTION_MOVE, x, y);
			}
		}
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/** Two fingers side by side from x, y, moved 4 times by dy, then lifted. */
	protected void twoFingers(View v, float x, float y, float dy) {
		// Pointer index 1 shifted into the action, so the pointer-down and pointer-up refer to the
		// second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		// The second finger is 100 px right of the first, on the same row.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | second, x, y, x + 100, y);
		for (int i = 0; i < 4; i++) {
			// Both fingers move together, 4 * dy in all.
			y += dy;
			touch(v, MotionEvent.ACTION_MOVE, x, y, x + 100, y);
		}
		touch(v, MotionEvent.ACTION_POINTER_UP | second, x, y, x + 100, y);
		// The second finger's POINTER_UP comes before the first finger's ACTION_UP, so the touch
		// ends with one pointer left.
		touch(v, MotionEvent.ACTION_UP, x, y);
	}
}
