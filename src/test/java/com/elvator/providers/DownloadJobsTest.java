package com.elvator.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elvator.PhoneTest;
import com.elvator.common.FileDownloader;
import com.elvator.market.AppMarket;
import com.elvator.market.DownloadInfo;
import com.elvator.market.InstallService;
import com.elvator.market.MarketUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Downloads started from the market, its self-update and other apps: rows, checks, installs. */
public class DownloadJobsTest extends PhoneTest {
	/** The raw download rows. */
	static Cursor rows() {
		// Rows are sorted by _id, so the first row is the oldest.
		return app().getContentResolver().query(Downloads.ALL_DOWNLOADS_CONTENT_URI, null, null, null, "_id");
	}

	/** What the phone prints when the app hands a downloaded APK to Android's package installer. */
	private static String installer(String name) {
		return "START (other app): android.intent.action.VIEW " + Uri.fromFile(downloaded(name))
				+ " type=application/vnd.android.package-archive";
	}

	@Test
	public void installFromMenuDownloadsVerifiesAndStartsInstaller() {
		market(true);
		openIn("读屏工具", "星光读屏助手");
		open("安装");
		waitSpoken("已加入下载任务列表");
		try (Cursor c = rows()) {
			assertTrue(c.moveToFirst());
			assertEquals("星光读屏助手", c.getString(c.getColumnIndex("title")));
		}
		waitSpoken("星光读屏助手下载完成");
		waitPrinted(installer("星光读屏助手3.2.apk"));
		try (Cursor c = rows()) {
			assertTrue(c.moveToFirst());
			assertEquals(200, c.getInt(c.getColumnIndex("status")));
			// 566 bytes matches the 566 B shown in the listing.
			assertEquals(566, c.getLong(c.getColumnIndex("current_bytes")));
			// The stored md5 is that of the finished file.
			assertEquals("dff88b21b20f76576129079a06d3d144", c.getString(c.getColumnIndex("md5")));
		}
		assertTrue(downloaded("星光读屏助手3.2.apk").isFile());
		phone.key("DPAD_DOWN");
		phone.key("DPAD_UP");
		assertTrue(last(), last().contains("星光读屏助手[已下载]"));
	}

	@Test
	public void autoUpgradeAndAutoInstallGoThroughTheSystemInstaller() {
		// Binding for this action fails here, so the upgrade cannot use a bound service for it.
		shadowOf(app()).declareActionUnbindable("com.android.broadcast.SYSTEM_OPERATION");
		install("com.elvator.dmoption", 1113);
		install("com.elvator.reader", 31);
		market(true);
		openIn("读屏工具", "星光读屏助手[可升级]");
		open("自动升级");
		waitPrinted("so=installApp");
		assertTrue(spoke("开始自动安装"));
		// This is the broadcast Android sends after an install, and it is what makes the market
		// speak success.
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.elvator.reader")));
		waitSpoken("星光读屏助手安装成功");
		open("星光计算器[未安装]");
		open("自动安装");
		waitSpoken("星光计算器下载完成");
		waitPrinted("星光计算器1.5.apk}");
	}

	@Test
	public void batchUpgradeQueuesTheSelectedApps() {
		install("com.elvator.reader", 30);
		install("com.elvator.calculator", 14);
		market(true);
		open("批量升级");
		waitSpoken("星光应用选择界面");
		open("开始升级");
		// Both apps are queued: the reader at 30 and the calculator at 14 are below the server's
		// versions.
		waitSpoken("2个应用已加入下载列表");
		waitSpoken("星光读屏助手下载完成");
		waitSpoken("星光计算器下载完成");
		waitPrinted(installer("星光读屏助手3.2.apk"));
		waitPrinted(installer("星光计算器1.5.apk"));
	}

	@Test
	public void musicDownloadIsSavedScannedAndOffersOpen() {
		market(true);
		openIn("有声音乐", "春江花月夜");
		open("下载");
		waitSpoken("春江花月夜下载完成");
		File file = downloaded("chunjiang.mp3");
		assertEquals(12288, file.length());
		waitPrinted("SERVICE: com.elvator.providers.downloads.ScanningProgress {path=" + file.getPath());
		// A music file must never be handed to the package installer.
		assertFalse(printed().contains("application/vnd.android.package-archive"));
		phone.key("DPAD_UP");
		open("春江花月夜[已下载]");
		open("打开");
		assertTrue(printed().contains("MusicPathName=" + file.getPath()));
	}

	@Test
	public void wrongMd5FromTheServerFailsTheDownloadAndDeletesTheFile() {
		market(true);
		openIn("生活服务", "天气通");
		open("安装");
		// The server's md5 does not match the file, so both the file and its row are removed.
		waitSpoken("天气通下载失败");
		assertFalse(downloaded("天气通2.0.apk").exists());
		try (Cursor c = rows()) {
			assertEquals(0, c.getCount());
		}
		assertFalse(printed().contains("application/vnd.android.package-archive"));
	}

	@Test
	public void selfUpdateAcceptedDownloadsChecksAndInstalls() {
		market(false);
		waitPrinted("START: com.elvator.common.DialogActivity {PromptString=检测到新版本9.0");
		phone.key("ENTER");
		waitSpoken("已加入下载任务列表");
		waitSpoken("AppMarket下载完成");
		waitPrinted(installer("AppMarket.apk"));
		try (Cursor c = rows()) {
			assertTrue(c.moveToFirst());
			assertEquals("https://updates.vendor.example/market/dmapkupgrade.do?id=7", c.getString(c.getColumnIndex("uri")));
		}
	}

	@Test
	public void selfUpdateRefusedLeavesItAndAsksAtMostOnceADay() {
		market(false);
		waitPrinted("START: com.elvator.common.DialogActivity");
		phone.key("BACK");
		phone.key("BACK");
		phone.waitFor(() -> false, 3000);
		try (Cursor c = rows()) {
			assertEquals(0, c.getCount());
		}
		phone.launch(new Intent(app(), AppMarket.class));
		phone.waitFor(() -> false, 3000);
		String start = "START: com.elvator.common.DialogActivity";
		// Equal first and last index means the prompt was started only once across both launches.
		assertEquals(printed().indexOf(start), printed().lastIndexOf(start));
	}

	@Test
	public void unresolvablePackageWaitsToRetryInsteadOfLooping() {
		// No app is installed under this package name.
		app().startService(new Intent("com.elvator.providers.downloads.AddMessionService").setPackage(app().getPackageName())
				.putExtra("package", "com.example.unknown").putExtra("title", "未知").putExtra("filename", "unknown.apk"));
		phone.waitFor(() -> false, 2000);
		try (Cursor c = rows()) {
			assertTrue(c.moveToFirst());
			// One failed attempt is counted and the row is left at 194, not requeued at once.
			assertEquals(194, c.getInt(c.getColumnIndex("status")));
			assertEquals(1, c.getInt(c.getColumnIndex("numfailed")));
		}
	}

	@Test
	public void packageDownloadsFromOtherAppsAreTrackedApart() {
		for (String pkg : new String[] {"com.elvator.reader", "com.elvator.calculator"}) {
			app().startService(new Intent("com.elvator.providers.downloads.AddMessionService").setPackage(app().getPackageName())
					.putExtra("package", pkg).putExtra("title", pkg).putExtra("filename", pkg + ".apk"));
		}
		phone.settle();
		List<Integer> tracked = new ArrayList<>();
		// Every row must have its own tracked task, so the two apps' downloads stay apart.
		for (DownloadInfo task : MarketUtils.downloadTasks.values()) {
			tracked.add(task.getId());
		}
		try (Cursor c = rows()) {
			assertEquals(2, c.getCount());
			while (c.moveToNext()) {
				int id = c.getInt(c.getColumnIndex("_id"));
				assertTrue(tracked + " lacks " + id, tracked.contains(id));
			}
		}
	}

	@Test
	public void unparsableApkIsReportedInsteadOfCrashingTheInstaller() throws Exception {
		File apk = downloaded("broken.apk");
		apk.getParentFile().mkdirs();
		// These bytes cannot be parsed as an APK.
		Files.write(apk.toPath(), "not an apk".getBytes());
		ContentValues values = new ContentValues();
		values.put("status", 200);
		values.put("_data", apk.getPath());
		values.put("auto_install", 2);
		values.put("title", "broken");
		Uri row = app().getContentResolver().insert(Downloads.CONTENT_URI, values);
		// The row id is the last path segment of the inserted URI.
		InstallService.start(app(), Long.parseLong(row.getLastPathSegment()));
		phone.settle();
		waitSpoken("broken.apk解析失败，无法安装");
	}

	@Test
	public void fileDownloaderReportsProgressAndSuccess() throws Exception {
		List<String> messages = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper(), m -> messages.add(m.what + ":" + m.arg1));
		File file = downloaded("c.mp3");
		// run() is called on the test thread, so the file is complete when it returns; settle()
		// then delivers the posted messages.
		new FileDownloader("https://files.example/music/chunjiang.mp3", file.getParent(), "c.mp3", handler).run();
		phone.settle();
		assertEquals(12288, file.length());
		assertTrue(messages.toString(), messages.contains("2:100"));
		// Progress reaches 100 (2:100), and 1:1 is always the last message.
		assertEquals("1:1", messages.get(messages.size() - 1));
	}
}
