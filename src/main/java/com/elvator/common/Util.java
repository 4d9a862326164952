/*
 * Static helpers that read another package's version through PackageManager, write or append to
 * the clipboard, and hold the EffectType table of indices that SpeakManager sends to the speak
 * service. On Android 10 and later, appendToClipboard may hand the append to the
 * com.elvator.inputmethod service instead of using the clipboard directly.
 */
package com.elvator.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;

public final class Util {

	/**
	 * 获取Apk版本代码
	 * 
	 * @param apkPackage
	 *            程序包名
	 * @return 版本代码
	 */
	public static int getVersionCode(Context context, String apkPackage) {
		// Returns 0 when the package is not installed or on any other failure; in
		// appendToClipboard that makes a missing input method fail the > 3222 test.
		try {
			PackageManager pm = context.getPackageManager();
			// GET_SIGNATURES asks PackageManager for signature data as well; only versionCode is
			// read from the result.
			PackageInfo pi = pm.getPackageInfo(apkPackage, PackageManager.GET_SIGNATURES);
			return pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 将文本拷贝至剪贴板
	 * 
	 * @param text
	 *            文本
	 * @param context
	 *            上下文
	 */
	public static void copyToClipboard(String text, Context context) {
		// Replaces the clipboard with text, using the plain-text android.text ClipboardManager.
		ClipboardManager cManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cManager.setText(text);
	}

	/**
	 * 获取Apk版本名称
	 * 
	 * @param apkPackage
	 *            程序包名
	 * @return 版本名称
	 */
	@SuppressWarnings("deprecation")
	public static String getVersionName(Context context, String apkPackage) {
		// Returns null instead of throwing when the package is missing.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(apkPackage, PackageManager.GET_SIGNATURES);
			return pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将文本追加至剪贴板
	 * 
	 * @param content
	 *            文本
	 * @param context
	 *            上下文
	 */
	public static void appendToClipboard(String content, Context context){
		// Null or empty content changes nothing.
		if(TextUtils.isEmpty(content)){
			return;
		}

		// From Android 10, only the default input method or the focused app can read the
		// clipboard. So when an elvator input method is the default and a version above 3222 is
		// installed, the append goes to that service and the local path is skipped.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
			// The input method package itself skips delegation and appends locally.
			boolean isIME = TextUtils.equals(context.getPackageName(), "com.elvator.inputmethod");
			if(!isIME){
				String input_method = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.DEFAULT_INPUT_METHOD);
				// DEFAULT_INPUT_METHOD holds a flattened component name, so a substring test
				// matches either package.
				boolean elvatorImeActive = input_method != null && (input_method.contains("com.elvator.inputmethod")
						|| input_method.contains("com.elvator.phoneapp"));
				if(elvatorImeActive){
					int versionCode = getVersionCode(context, "com.elvator.inputmethod");
					if(versionCode > 3222){
						Intent intent = new Intent("com.elvator.inputmethod.InputServiceForApp");
						intent.putExtra("InputServiceCmd", "COPY_WITH_APPEND");
						intent.putExtra("content", content);
						intent.setPackage("com.elvator.inputmethod");
						context.startService(intent);
						return;
					}
				}
			}
		}

		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// 将已复制的内容和将要复制的内容拼接在一起则将两者相连
		if (clipboard != null && content != null) {
			CharSequence oldContent = clipboard.getText();
			// Appends after the existing text, e.g. old "ab" plus "cd" gives "abcd"; with an empty
			// clipboard the content is set on its own.
			clipboard.setText(oldContent == null ? content : oldContent.toString() + content);
		}
	}


	/**
	 * Each constant's mIndexValue equals its position, 0 through 0x20 in declaration order.
	 * playEffect and playEffectWithVolume send that explicit value, not ordinal(), to the service.
	 */
	public enum EffectType {
		EFFECT_TYPE_BACK_TO_PREVIOUS_LEVEL(0x0000),
		EFFECT_TYPE_CLICK_OR_DOUBLE_CLICK(0x0001),
		EFFECT_TYPE_LAST_5_AND_1_MIN(0x0002),
		EFFECT_TYPE_LINE_SWITCH(0x0003),
		EFFECT_TYPE_NAV_DOWN(0x0004),
		EFFECT_TYPE_NAV_LEFT(0x0005),
		EFFECT_TYPE_NAV_RIGHT(0x0006),
		EFFECT_TYPE_NAV_UP(0x0007),
		EFFECT_TYPE_ON_INTERVAL_TIME(0x0008),
		EFFECT_TYPE_ON_TIME(0x0009),
		EFFECT_TYPE_PAGE_SWITCH(0x000a),
		EFFECT_TYPE_REACH_HEADER_OR_END(0x000b),
		EFFECT_TYPE_SPEAK_PROMPT(0x000c),
		EFFECT_TYPE_TB_CHIME_DOWN(0x000d),
		EFFECT_TYPE_TB_CHIME_UP(0x000e),
		EFFECT_TYPE_TB_COMPLETE(0x000f),
		EFFECT_TYPE_TB_GESTURE_BEGIN(0x0010),
		EFFECT_TYPE_TB_GESTURE_END(0x0011),
		EFFECT_TYPE_TB_NOTIFICATION_STATE_CHANGED(0x0012),
		EFFECT_TYPE_TB_READY(0x0013),
		EFFECT_TYPE_TB_VIEW_CLICKED(0x0014),
		EFFECT_TYPE_TB_VIEW_FOCUSED(0x0015),
		EFFECT_TYPE_TB_VIEW_HOVER_ENTER(0x0016),
		EFFECT_TYPE_TB_VIEW_ENTER_ACTIONABLE(0x0017),
		EFFECT_TYPE_TB_VIEW_SCROLLED_TONE(0x0018),
		EFFECT_TYPE_TB_VIEW_TEXT_CHANGED(0x0019),
		EFFECT_TYPE_QQ_GLOBAL(0x001a),
		EFFECT_TYPE_QQ_MSG(0x001b),
		EFFECT_TYPE_QQ_SYSTEM(0x001c),
		EFFECT_TYPE_ERROR(0x001d),
		EFFECT_TYPE_LOCK(0x001e),
		EFFECT_TYPE_UNLOCK(0x001f),
		EFFECT_TYPE_SCROLL_TO_BORDER_SELECTION(0x0020);

		public int mIndexValue;

		private EffectType(int indexValue) {

			this.mIndexValue = indexValue;
		}
	}

}
