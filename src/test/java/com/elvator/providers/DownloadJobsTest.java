package com.elvator.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.elvator.common.ListTouchFormActivity;
import com.elvator.market.AppMarket;
import com.elvator.phoneapp.SpeakServiceStandIn;
import com.elvator.stub.Phone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloads started from the market as a user does: rows, progress, checks, install intents. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
	private final Phone phone = new Phone();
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

	@After
	public void tearDown() {
		System.setOut(out);
	}

	private String printed() {
		return new String(printed.toByteArray(), StandardCharsets.UTF_8);
	}

	static boolean spoke(String part) {
		for (String s : SpeakServiceStandIn.SPOKEN) {
			if (s.contains(part)) {
				return true;
			}
		}
		return false;
	}

	private static String last() {
		int n = SpeakServiceStandIn.SPOKEN.size();
		return n == 0 ? "" : SpeakServiceStandIn.SPOKEN.get(n - 1);
	}

	private void open(String text) {
		for (int i = 0; i < 15 && !last().contains(text); i++) {
			phone.key("DPAD_DOWN");
		}
		assertTrue(text + " not found, last: " + last(), last().contains(text));
		phone.key("ENTER");
	}

	private void waitSpoken(String part) {
		phone.waitFor(() -> spoke(part), 8000);
		assertTrue(part + " in " + SpeakServiceStandIn.SPOKEN, spoke(part));
	}

	private ListTouchFormActivity market() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("privacy_clause_granted", true).commit();
		ListTouchFormActivity a = (ListTouchFormActivity) phone.launch(new Intent(RuntimeEnvironment.getApplication(), AppMarket.class));
		waitSpoken("加载成功");
		return a;
	}

	@Test
	public void installFromMenuDownloadsVerifiesAndStartsInstaller() {
		market();
		open("读屏工具");
		waitSpoken("读屏工具界面");
		open("星光读屏助手");
		open("安装");
		waitSpoken("已加入下载任务列表");
		waitSpoken("星光读屏助手下载完成");
		phone.waitFor(() -> printed().contains("application/vnd.android.package-archive"), 5000);
		assertTrue(printed(), printed().contains("START (other app): android.intent.action.VIEW file:"));
	}
}
