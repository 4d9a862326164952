package com.elvator.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.elvator.common.GestureSettings;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.TextListItem;
import com.elvator.phoneapp.SpeakServiceStandIn;
import com.elvator.settings.appsmanager.AppInfo;
import com.elvator.stub.Phone;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elvator.stub.PhoneRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The app picker as the screen reader's settings start it, on apps installed here. */
@RunWith(PhoneRunner.class)
public class DMAliasEditActivityTest {
	private final Phone phone = new Phone();

	@Before
	public void setUp() {
		Phone.install();
		SpeakServiceStandIn.SPOKEN.clear();
		app("com.elvator.music", "星辰音乐");
		app("com.example.mail", "邮件");
	}

	private static void app(String pkg, String label) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		pm.installPackage(info);
		ActivityInfo main = new ActivityInfo();
		main.packageName = pkg;
		main.name = pkg + ".Main";
		main.nonLocalizedLabel = label;
		pm.addOrUpdateActivity(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(new ComponentName(pkg, main.name), filter);
	}

	private ListTouchFormActivity open(boolean isDm) {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				"com.elvator.settings.appsmanager.DMAliasEditActivity")
				.putExtra("is_dm", isDm).putExtra("func_id", 12).putExtra("key_short_cut_save", "new_STLongPressKey1");
		ListTouchFormActivity a = (ListTouchFormActivity) phone.launch(intent);
		phone.waitFor(() -> !a.mItemList.isEmpty(), 5000);
		return a;
	}

	@Test
	public void listsVendorAppsAndReturnsChosenOne() {
		ListTouchFormActivity a = open(true);
		phone.key("DPAD_DOWN");
		phone.key("DPAD_DOWN");
		String spoken = String.join("|", SpeakServiceStandIn.SPOKEN);
		assertTrue(spoken, spoken.contains("星辰音乐") && spoken.contains("应用管理"));
		assertFalse(spoken.contains("邮件"));
		phone.key("DPAD_UP");
		phone.key("ENTER");
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("星辰音乐#com.elvator.music#com.elvator.music.Main", String.valueOf((AppInfo) result.getSerializableExtra("val_app_info")));
		assertTrue(result.getBooleanExtra("is_dm", false));
		assertEquals(12, result.getIntExtra("func_id", 0));
		assertEquals("new_STLongPressKey1", result.getStringExtra("key_short_cut_save"));
	}

	@Test
	public void otherAppsListedAndBackGestureCancels() {
		ListTouchFormActivity a = open(false);
		phone.key("DPAD_DOWN");
		assertTrue(String.join("|", SpeakServiceStandIn.SPOKEN).contains("邮件"));
		phone.gesture(3);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void opensWithNormalListWhenGesturesAreHandledHere() throws Exception {
		Field settings = GestureSettings.class.getDeclaredField("instance");
		settings.setAccessible(true);
		Object saved = settings.get(null);
		settings.set(null, null);
		GestureSettings.getInstance().setEnabled(true);
		try {
			ListTouchFormActivity a = open(true);
			assertFalse(a.isFinishing());
			assertEquals("星辰音乐", ((TextListItem) a.mItemList.get(0)).item);
		} finally {
			settings.set(null, saved);
		}
	}
}
