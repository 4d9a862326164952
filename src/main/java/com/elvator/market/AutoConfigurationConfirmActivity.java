/*
 * Asks the user to confirm automatic permission setup after some apps were installed. start passes
 * a JSON object that maps package names to labels, plus an optional file path; onCreate parses the
 * map, stops current speech and shows a confirm dialog listing the labels. On confirmation it
 * opens a settings activity in a new, cleared task and forwards the same JSON and path to it. It
 * finishes after either answer, and also whenever it is paused.
 */
package com.elvator.market;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.elvator.common.SpeakManager;
import com.elvator.support.dialog.ConfirmDialog;
import com.elvator.support.dialog.ResultListener;

import java.io.File;
import java.util.Map;

public class AutoConfigurationConfirmActivity extends Activity implements
		ResultListener {

	public static void start(Context context, String packages, File dmmarketFile) {
		Intent intent = new Intent(context, AutoConfigurationConfirmActivity.class);
		intent.putExtra("auto_config_packages", packages);
		// With no file the path extra is left out, so dmmarketPath is null in onCreate and is
		// forwarded as null.
		if (dmmarketFile != null) {
			intent.putExtra("dmmarket_path", dmmarketFile.getAbsolutePath());
		}
		// Required because start is called with a service as its context, which has no task of its
		// own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private String dmmarketPath;
	private String packages;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		packages = getIntent().getStringExtra("auto_config_packages");
		dmmarketPath = getIntent().getStringExtra("dmmarket_path");
		Map<String, String> packageAppname = JSON.parseObject(
				packages,
				new TypeReference<Map<String, String>>() {
				});
		SpeakManager.getInstance().stopSpeak();
		ConfirmDialog
				.showConfirm(
						this,
						"您刚安装了" + JSON.toJSONString(packageAppname.values()) + "，请先配置权限，否则会影响正常使用，右滑开始自动化配置",
						this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResult(boolean confirm) {
		if (confirm) {
			ComponentName launcherComponent = new ComponentName(
					"com.elvator.settings",
					"com.elvator.settings.SystemSettingActivity");
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setComponent(launcherComponent);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			launchIntent.putExtra("LaunchMode", 7);
			launchIntent.putExtra("autoConfigPackages", packages);
			launchIntent.putExtra("dmmarket_path", dmmarketPath);
			startActivity(launchIntent);
		}
		finish();
	}
}
