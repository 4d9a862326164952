package com.elvator.automationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.elvator.phoneapp.SpeakServiceStandIn;
import com.elvator.stub.Phone;
import com.elvator.tools.tasks.AppDownloadAndInstallTask;
import com.elvator.tools.tasks.Conditions;
import com.elvator.tools.tasks.GetTaskDescRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elvator.stub.PhoneRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The automation tool from its launcher entry: task descriptions from the adapter stand-in, run against the screen reader stand-in. */
@RunWith(PhoneRunner.class)
public class AutomationStartTest {
	private static final String DONE = "自动化配置完成";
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

	private Activity start() {
		Activity a = phone.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), AutomationStartActivity.class.getName()));
		phone.waitFor(() -> indexOf(DONE) >= 0, 20000);
		assertTrue("summary spoken", indexOf(DONE) >= 0);
		return a;
	}

	private static int indexOf(String part) {
		List<String> spoken = SpeakServiceStandIn.SPOKEN;
		for (int i = 0; i < spoken.size(); i++) {
			if (spoken.get(i).contains(part)) {
				return i;
			}
		}
		return -1;
	}

	private String printed() {
		return new String(printed.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void runsTheTasksInOrderAndReadsThemFromTheCacheWithinADay() throws Exception {
		// prepare tasks run once per process, and the tests share one
		Conditions.setTaskPrepared(Conditions.PREPARE_HW_SYSTEM_MANAGER, false);
		start();
		// server order: group 0, group 2, group 12, then the prepare task, which goes behind group 0
		int acc = indexOf("打开无障碍设置"), prep = indexOf("确认手机管家提示"), shell = indexOf("检查桌面外壳"), all = indexOf("下载应用包");
		assertTrue(acc >= 0 && acc < prep && prep < shell && shell < all && all < indexOf(DONE));
		// the judged switch holds, so the then-branch ran
		assertTrue(indexOf("读屏服务已开启") > 0);
		assertEquals(-1, indexOf("开启读屏服务"));
		// the install-all task installs the apps the bundle unzipped
		assertTrue(printed().contains("DMClock.apk type=application/vnd.android.package-archive"));
		File cache = new File(Environment.getExternalStorageDirectory(), "elvator/autocheckconfiguration.dat");
		String text = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
		Files.write(cache.toPath(), text.replace("打开无障碍设置", "打开无障碍设置页").getBytes(StandardCharsets.UTF_8));
		SpeakServiceStandIn.SPOKEN.clear();
		start();
		assertTrue(indexOf("打开无障碍设置页") >= 0);
	}

	@Test
	public void launchActivityStepStartsItsIntent() {
		start();
		assertTrue(printed().contains("START (other app): android.settings.ACCESSIBILITY_SETTINGS"));
	}

	@Test
	public void downloadInstallStepVerifiesTheApkAndSendsTheInstallIntent() {
		start();
		assertTrue(indexOf("下载桌面外壳") >= 0);
		assertTrue(printed().matches("(?s).*START \\(other app\\): android.intent.action.VIEW file:\\S*DesktopShell.apk type=application/vnd.android.package-archive.*"));
	}

	@Test
	public void failingStepStopsTheItemsThatDoNotOptIn() {
		start();
		// the desktop shell is still not installed after the install intent: the task's first item fails
		assertTrue(indexOf("点击安装") > indexOf("检查桌面外壳"));
		assertEquals(-1, indexOf("打开桌面外壳"));
	}

	@Test
	public void installerTaskRunsOnAMatchingRom() {
		Activity a = start();
		assertNull(new GetTaskDescRequest(a).getInstallTask());
		ShadowBuild.setManufacturer("Xiaomi");
		// the cached descriptions are this phone's; a Xiaomi phone fetches its own
		new File(Environment.getExternalStorageDirectory(), "elvator/autocheckconfiguration.dat").delete();
		assertNotNull(new GetTaskDescRequest(a).getInstallTask());
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"com.elvator.phoneapp/com.elvator.phoneapp.MyAccessibilityService");
		SpeakServiceStandIn.SPOKEN.clear();
		AppDownloadAndInstallTask.execute(a, "com.elvator.reader", "读屏助手");
		phone.waitFor(() -> indexOf("安装成功") >= 0, 20000);
		assertTrue(indexOf("开始自动安装，请勿触摸屏幕") >= 0);
		assertTrue(indexOf("点击安装") > indexOf("开始自动安装"));
		assertTrue(indexOf("安装成功") >= 0);
		assertEquals(-1, indexOf("安装失败"));
	}
}
