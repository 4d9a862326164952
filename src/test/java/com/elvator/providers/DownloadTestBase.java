package com.elvator.providers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elvator.market.AppMarket;
import com.elvator.phoneapp.SpeakServiceStandIn;
import com.elvator.providers.downloads.DownloadThread;
import com.elvator.providers.downloads.Helpers;
import com.elvator.stub.Phone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A phone with the stand-ins, the market launched as a user does, and what the app said and started. */
public abstract class DownloadTestBase {
	protected final Phone phone = new Phone();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void setUp() {
		Phone.install();
		SpeakServiceStandIn.SPOKEN.clear();
		out = System.out;
		System.setOut(new PrintStream(new java.io.OutputStream() {
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}
		}, true));
	}

	/** Lets the download threads and services finish, so none of them reaches the next test's provider. */
	@After
	public void tearDown() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof DownloadThread) {
				t.join(10000);
			}
		}
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		System.setOut(out);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected String printed() {
		return new String(printed.toByteArray(), StandardCharsets.UTF_8);
	}

	protected static boolean spoke(String part) {
		for (String s : SpeakServiceStandIn.SPOKEN) {
			if (s.contains(part)) {
				return true;
			}
		}
		return false;
	}

	protected static String last() {
		int n = SpeakServiceStandIn.SPOKEN.size();
		return n == 0 ? "" : SpeakServiceStandIn.SPOKEN.get(n - 1);
	}

	/** Moves down until the spoken item holds text, then opens it. */
	protected void open(String text) {
		for (int i = 0; i < 15 && !last().contains(text); i++) {
			phone.key("DPAD_DOWN");
		}
		assertTrue(text + " not found, last: " + last(), last().contains(text));
		phone.key("ENTER");
	}

	protected void waitSpoken(String part) {
		phone.waitFor(() -> spoke(part), 10000);
		assertTrue(part + " in " + SpeakServiceStandIn.SPOKEN, spoke(part));
	}

	protected void waitPrinted(String part) {
		phone.waitFor(() -> printed().contains(part), 10000);
		assertTrue(part + " in " + printed(), printed().contains(part));
	}

	/** AppMarket after the privacy consent; checkedToday leaves out its self-update check. */
	protected void market(boolean checkedToday) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("privacy_clause_granted", true)
				.putString(app().getPackageName() + "LastCheck", checkedToday ? String.valueOf(System.currentTimeMillis()) : null)
				.commit();
		phone.launch(new Intent(app(), AppMarket.class));
		waitSpoken("加载成功");
	}

	/** The raw download rows. */
	protected static Cursor rows() {
		return app().getContentResolver().query(Downloads.ALL_DOWNLOADS_CONTENT_URI, null, null, null, "_id");
	}

	protected static File downloaded(String name) {
		return new File(Helpers.getDownloadDir(app()), name);
	}
}
