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

import com.elvator.PhoneTest;
import com.elvator.common.GestureSettings;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.TextListItem;
import com.elvator.phoneapp.SpeakServiceStandIn;
import com.elvator.settings.appsmanager.AppInfo;
import com.elvator.settings.appsmanager.AppInfoManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

/** The app picker as the screen reader's settings start it, on apps installed here. */
public class DMAliasEditActivityTest extends PhoneTest {
	@Before
	public void setUp() {
		app("com.elvator.music", "星辰音乐");
		app("com.example.mail", "邮件");
	}

	/** An installed app with a launcher activity. */
	private static void app(String pkg, String label) {
		install(pkg, 0);
		// An activity with a MAIN/LAUNCHER filter, so launcher queries find the package; its
		// nonLocalizedLabel is the name spoken.
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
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
		ListTouchFormActivity a = (ListTouchFormActivity) phone.launch(intent("com.elvator.settings.appsmanager.DMAliasEditActivity",
				"is_dm", isDm, "func_id", 12, "key_short_cut_save", "new_STLongPressKey1"));
		// Keys sent before the list is filled would move over nothing; waits at most 5000 ms.
		phone.waitFor(() -> !a.mItemList.isEmpty(), 5000);
		return a;
	}

	@Test
	public void listsVendorAppsAndReturnsChosenOne() {
		ListTouchFormActivity a = open(true);
		phone.key("DPAD_DOWN");
		phone.key("DPAD_DOWN");
		// With is_dm true only the com.elvator app is listed; the message prints everything spoken
		// if the check fails.
		assertTrue(SpeakServiceStandIn.SPOKEN.toString(), spoke("星辰音乐") && spoke("应用管理"));
		assertFalse(spoke("邮件"));
		phone.key("DPAD_UP");
		phone.key("ENTER");
		Intent result = result(a);
		// AppInfo's string form is label#package#activity.
		assertEquals("星辰音乐#com.elvator.music#com.elvator.music.Main", String.valueOf((AppInfo) result.getSerializableExtra("val_app_info")));
		// The extras given at launch come back unchanged with the choice.
		assertTrue(result.getBooleanExtra("is_dm", false));
		assertEquals(12, result.getIntExtra("func_id", 0));
		assertEquals("new_STLongPressKey1", result.getStringExtra("key_short_cut_save"));
	}

	@Test
	public void otherAppsListedAndBackGestureCancels() {
		ListTouchFormActivity a = open(false);
		phone.key("DPAD_DOWN");
		assertTrue(spoke("邮件"));
		// The back gesture closes the picker with RESULT_CANCELED and no choice.
		phone.gesture(3);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void opensWithNormalListWhenGesturesAreHandledHere() throws Exception {
		// The singleton is swapped for a fresh one so that enabling gestures touches no other
		// test; finally puts the old one back, since static state outlives each test.
		Field settings = GestureSettings.class.getDeclaredField("instance");
		settings.setAccessible(true);
		Object saved = settings.get(null);
		settings.set(null, null);
		GestureSettings.getInstance().setEnabled(true);
		try {
			ListTouchFormActivity a = open(true);
			assertFalse(a.isFinishing());
			// The first item is still the app's label, so the list was filled as usual.
			assertEquals("星辰音乐", ((TextListItem) a.mItemList.get(0)).item);
		} finally {
			settings.set(null, saved);
		}
	}

	@Test
	public void appListKeepsNoClosedPicker() throws Exception {
		// Cleared so that the manager is first made while this picker runs.
		Field instance = AppInfoManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object saved = instance.get(null);
		instance.set(null, null);
		try {
			ListTouchFormActivity a = open(true);
			phone.key("DPAD_DOWN");
			phone.key("ENTER");
			assertTrue(a.isFinishing());
			Field context = AppInfoManager.class.getDeclaredField("context");
			context.setAccessible(true);
			// After the picker finishes, the manager must not hold it as its context: a held
			// finished Activity could not be freed.
			assertFalse(context.get(instance.get(null)) instanceof Activity);
		} finally {
			instance.set(null, saved);
		}
	}
}
