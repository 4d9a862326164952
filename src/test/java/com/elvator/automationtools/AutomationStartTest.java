package com.elvator.automationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.provider.Settings;

import com.elvator.PhoneTest;
import com.elvator.phoneapp.SpeakServiceStandIn;
import com.elvator.tools.tasks.AppDownloadAndInstallTask;
import com.elvator.tools.tasks.Conditions;
import com.elvator.tools.tasks.GetTaskDescRequest;
import com.elvator.stub.StubServer;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** The automation tool from its launcher entry: task descriptions from the adapter stand-in, run against the screen reader stand-in. */
public class AutomationStartTest extends PhoneTest {
	private static final String DONE = "自动化配置完成";

	/**
	 * Returns only after the done phrase has been spoken, waiting up to 20 s.
	 */
	private Activity start() {
		Activity a = phone.launch(intent(AutomationStartActivity.class.getName()));
		waitSpoken(DONE);
		return a;
	}

	@Test
	public void runsTheTasksInOrderAndReadsThemFromTheCacheWithinADay() throws Exception {
		// prepare tasks run once per process, and the tests share one
		Conditions.setTaskPrepared(Conditions.PREPARE_HW_SYSTEM_MANAGER, false);
		Activity a = start();
		// no home screen is set: the desktop is not the default one
		assertFalse(Conditions.ifByID(a, Conditions.IS_DM_DESKTOP_DEFAULT));
		// server order: group 0, group 2, group 12, then the prepare task, which goes behind group 0
		int acc = spokenAt("打开无障碍设置"), prep = spokenAt("确认手机管家提示"), shell = spokenAt("检查桌面外壳"), all = spokenAt("下载应用包");
		// Indexes in the spoken list prove the order: each must exceed the one before, and a
		// phrase never spoken (-1) fails.
		assertTrue(acc >= 0 && acc < prep && prep < shell && shell < all && all < spokenAt(DONE));
		// the judged switch holds, so the then-branch ran
		assertTrue(spokenAt("读屏服务已开启") > 0);
		// The other branch's phrase was never spoken.
		assertEquals(-1, spokenAt("开启读屏服务"));
		// the install-all task installs the apps the bundle unzipped
		assertTrue(printed().contains("DMClock.apk type=application/vnd.android.package-archive"));
		// a launch step starts its intent
		assertTrue(printed().contains("START (other app): android.settings.ACCESSIBILITY_SETTINGS"));
		// a download step verifies the apk and sends the install intent
		assertTrue(spoke("下载桌面外壳"));
		assertTrue(printed().matches("(?s).*START \\(other app\\): android.intent.action.VIEW file:\\S*DesktopShell.apk type=application/vnd.android.package-archive.*"));
		// the desktop shell is still not installed after the install intent: the task's first item fails,
		// and the items that do not opt in stop
		assertTrue(spokenAt("点击安装") > spokenAt("检查桌面外壳"));
		assertEquals(-1, spokenAt("打开桌面外壳"));
		File cache = new File(Environment.getExternalStorageDirectory(), "elvator/autocheckconfiguration.dat");
		String text = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
		// Renames a task in the cache file; hearing the new name on the second start proves the
		// descriptions came from the cache and not from the server.
		Files.write(cache.toPath(), text.replace("打开无障碍设置", "打开无障碍设置页").getBytes(StandardCharsets.UTF_8));
		// Cleared so only the second start's phrases are checked.
		SpeakServiceStandIn.SPOKEN.clear();
		start();
		assertTrue(spoke("打开无障碍设置页"));
	}

	@Test
	public void installerTaskRunsOnAMatchingRom() throws Exception {
		// a file where the app bundle's folder goes: the bundle is not saved and the install-all task finds no folder
		new File(Environment.getExternalStorageDirectory(), "示例软件").createNewFile();
		Activity a = start();
		assertTrue(spoke("读取文件失败"));
		// With the default manufacturer the descriptions hold no installer task.
		assertNull(new GetTaskDescRequest(a).getInstallTask());
		// Changes Build.MANUFACTURER for the rest of this test.
		ShadowBuild.setManufacturer("Xiaomi");
		// the cached descriptions are this phone's; a Xiaomi phone fetches its own
		new File(Environment.getExternalStorageDirectory(), "elvator/autocheckconfiguration.dat").delete();
		assertNotNull(new GetTaskDescRequest(a).getInstallTask());
		// Lists the app's accessibility service as enabled before the install runs.
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"com.elvator.phoneapp/com.elvator.phoneapp.MyAccessibilityService");
		SpeakServiceStandIn.SPOKEN.clear();
		AppDownloadAndInstallTask.execute(a, "com.elvator.reader", "读屏助手");
		waitSpoken("安装成功");
		assertTrue(spoke("开始自动安装，请勿触摸屏幕"));
		// The install click has to come after the automatic install is announced.
		assertTrue(spokenAt("点击安装") > spokenAt("开始自动安装"));
		assertEquals(-1, spokenAt("安装失败"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void downloadThatStallsPartwayResumesAndInstalls() throws Exception {
		String path = "/apk/desktopshell-1.0.apk";
		// ROUTES is private; reflection gets the server's own handler for the path so it can be
		// delegated to and put back.
		Field routes = StubServer.class.getDeclaredField("ROUTES");
		routes.setAccessible(true);
		HttpHandler file = ((Map<?, HttpHandler>) routes.get(null)).get(path);
		// The same bytes that the server's file route sends.
		byte[] data = Files.readAllBytes(new File(StubServer.DIR, "files" + path).toPath());
		CountDownLatch released = new CountDownLatch(1);
		// getAndSet lets exactly one request, the first, take the stalling path, even with
		// requests running in parallel.
		AtomicBoolean first = new AtomicBoolean(true);
		// the first answer sends half the file and then nothing more; later ones are the stand-in's
		StubServer.on(path, ex -> {
			if (!first.getAndSet(false)) {
				file.handle(ex);
				return;
			}
			// Declares the full length but writes only half, so the download cannot complete from
			// this response.
			ex.sendResponseHeaders(200, data.length);
			OutputStream out = ex.getResponseBody();
			out.write(data, 0, data.length / 2);
			out.flush();
			try {
				// Holds the connection open for up to 60 s, until the finally releases it.
				released.await(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			ex.close();
		});
		try {
			start();
			assertTrue(printed().matches("(?s).*START \\(other app\\): android.intent.action.VIEW file:\\S*DesktopShell.apk type=application/vnd.android.package-archive.*"));
		} finally {
			// The normal route is put back before the stalled handler is released, so every later
			// request gets the whole file.
			StubServer.on(path, file);
			released.countDown();
		}
	}
}
