package com.elvator.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.elvator.ipc2.SpeakServiceStub;

import java.io.File;
import java.util.List;

/**
 * Process-wide helpers: device facts, installs and calls, feedback, spoken names of characters and
 * the touch gesture codes (0x100 + n) the screens act on.
 */
public final class AppUtil {
	/** Application context, set by init from the first screen. */
	public static Context context;

	public static void init(Context c) {
		// Keeps the application context, not the caller, so this static field does not hold a
		// screen alive.
		context = c.getApplicationContext();
	}

	/** Binds the screen reader's speech service for the screens of this process, when not yet bound. */
	public static void initActivity(Activity activity) {
		// Binds through the application context with the shared connection, so the binding
		// outlives the calling screen.
		if (SpeakManager.getInstance().getService() == null) {
			activity.getApplicationContext().bindService(SpeakManager.createSpeakIntent(), speakConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/** Hands the bound speech service of the screen reader to SpeakManager. */
	public static final ServiceConnection speakConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Passes the context stored by init; it is null if init has not run yet.
			SpeakManager.getInstance().bindService(SpeakServiceStub.asInterface(service), context, this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			SpeakManager.getInstance().bindService(null, context, this);
		}
	};

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	/** MANUFACTURER_MODEL_PRODUCT, the form the device lists compare, e.g. "alps_HT-F8_full_nx35asm". */
	public static String getDeviceInfo() {
		return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.PRODUCT;
	}

	/** Build key sent to the servers with each request. */
	public static String getBuildKey() {
		return Build.FINGERPRINT;
	}

	public static boolean isNetworkAvailable(Context c) {
		NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, or one that is not connected, both count as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean hasSimCard(Context c) {
		// Only SIM_STATE_READY counts; an absent, locked or not yet ready SIM gives false.
		return ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isPackageInstalled(Context c, String packageName) {
		try {
			// Flags 0 checks only that the package exists; a missing package throws
			// NameNotFoundException, which becomes false.
			c.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Hands the APK to Android's package installer. */
	public static void installApk(Context c, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is needed because c may be a non-activity context, as it is also in dial and
		// sendSms.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	public static void dial(Context c, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	public static void callPhone(Activity activity, Context c, String number) {
		// Started from the activity itself, so no NEW_TASK flag is needed. ACTION_CALL places the
		// call at once, unlike dial, and needs the call permission.
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	public static void sendSms(Context c, String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/** Short vibration with a user action, when the screen reader's "vibrate with voice" is on. */
	public static void playFeedback(Context c) {
		// A 30 ms vibration, only while SpeakManager reports the setting on.
		if (SpeakManager.getInstance().isVibrateWithVoice()) {
			((Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
		}
	}

	/** The device has a 12-key number pad (keypad phone). */
	public static boolean hasNumberKeys() {
		return Resources.getSystem().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY;
	}

	/** The vendor's system option app (silent installs) is on the device. */
	public static boolean isDmOptionDevice() {
		// False while init has not run, since context is still null then.
		return context != null && isPackageInstalled(context, "com.elvator.dmoption");
	}

	// The vendor's own phones, known to their firmware only: a generic phone is none of them.
	public static boolean isMiWangM2s() { return false; }
	public static boolean isCustomDevice() { return false; }
	public static boolean isDevice2017() { return false; }
	public static boolean isDevice2018() { return false; }
	public static boolean isDevice2019() { return false; }
	public static boolean isBrightnessLocked() { return false; }

	/** Window brightness 0..255. */
	public static void setBrightness(Activity activity, int value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0..255 onto the 0..1 window scale: 128 gives about 0.5.
		lp.screenBrightness = value / 255f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Both tables hold 52 entries, and the same index pairs a character with its name, so edit
	 * them together and in order.
	 */
	private static final String NAMED_CHARS = " \n\t\r,.;:?!'\"()[]{}<>@#$%^&*-_+=/\\|~`，。；：？！、“”‘’（）《》…";
	private static final String[] CHAR_NAMES = { "空格", "换行", "制表符", "回车", "逗号", "点", "分号", "冒号", "问号",
			"感叹号", "单引号", "双引号", "左括号", "右括号", "左方括号", "右方括号", "左花括号", "右花括号", "小于号", "大于号",
			"艾特", "井号", "美元符号", "百分号", "脱字符", "和号", "星号", "减号", "下划线", "加号", "等号", "斜杠", "反斜杠",
			"竖线", "波浪号", "反引号", "逗号", "句号", "分号", "冒号", "问号", "感叹号", "顿号", "左引号", "右引号",
			"左单引号", "右单引号", "左括号", "右括号", "左书名号", "右书名号", "省略号" };

	/** Explanation of a character the app knows (the name of a space or a mark); null asks the screen reader. */
	public static String getCharExplanation(char c, boolean forSpeak, boolean withName) {
		// A character outside NAMED_CHARS gives null.
		int i = NAMED_CHARS.indexOf(c);
		return i < 0 ? null : CHAR_NAMES[i];
	}

	/** Spoken form of one character: marks and spaces by name, others as they are. */
	public static String getCharSpeakText(char c) {
		String name = getCharExplanation(c, true, true);
		return name != null ? name : String.valueOf(c);
	}

	/** Spoken form of a text: a lone character is spoken by name. */
	public static String getSpeakText(String text) {
		// A null text throws here, and an empty text is returned as it is.
		return text.length() == 1 ? getCharSpeakText(text.charAt(0)) : text;
	}

	/**
	 * Gesture of one or two finger tracks: 257 flick right, 258 flick left, 261 tap, 266 two-finger
	 * tap, 267 long press (also while the finger is still down), 0 anything else. Slow drags are no
	 * flicks.
	 */
	public static int recognizeGesture(List<TouchPoint> points, List<TouchPoint> points2) {
		if (points == null || points.isEmpty()) {
			return 0;
		}
		TouchPoint first = points.get(0);
		TouchPoint last = points.get(points.size() - 1);
		// Duration runs from the first to the last sample of the first finger; the second finger's
		// times are not read.
		long duration = last.time - first.time;
		boolean still = isStill(points);
		if (points2 != null && !points2.isEmpty()) {
			// With two fingers, both tracks must stay within 20 px and the first must end within
			// 500 ms.
			return still && isStill(points2) && duration < 500 ? 266 : 0;
		}
		if (still) {
			// A still press of 500 to 799 ms is neither a tap nor a long press and gives 0.
			return duration >= 800 ? 267 : duration < 500 ? 261 : 0;
		}
		// Example: dx 300 and dy 100 over 250 ms is a flick right (300 > 200 and 300 >= 250); the
		// same over 400 ms is a slow drag and gives 0.
		int dx = last.x - first.x;
		int dy = last.y - first.y;
		// A flick covers at least 100 px mostly sideways at 1000 px/s or more.
		if (Math.abs(dx) >= 100 && Math.abs(dx) > 2 * Math.abs(dy) && Math.abs(dx) >= duration) {
			return dx > 0 ? 257 : 258;
		}
		return 0;
	}

	/**
	 * Expects a non-empty list. Every sample must lie within 20 px of the first on both axes: 19
	 * px passes, 20 does not.
	 */
	private static boolean isStill(List<TouchPoint> points) {
		TouchPoint first = points.get(0);
		for (TouchPoint p : points) {
			if (Math.abs(p.x - first.x) >= 20 || Math.abs(p.y - first.y) >= 20) {
				return false;
			}
		}
		return true;
	}
}
