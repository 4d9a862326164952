package com.elvator.settings.appsmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elvator.common.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide cache of launcher apps, split into package names starting with "com.elvator." and
 * all others. Reloads run on a dedicated worker thread.
 */
public final class AppInfoManager {
	private static AppInfoManager instance;

	private List<AppInfo> dmApps = new ArrayList<AppInfo>();
	private List<AppInfo> otherApps = new ArrayList<AppInfo>();

	private final Context context;
	private final HandlerThread workerThread;
	private final Handler handler;
	/**
	 * Only one callback and list choice is kept, so a later getApps call replaces an earlier
	 * caller's request.
	 */
	private boolean useDm = false;
	private AppListCallback callback = null;

	private AppInfoManager(Context context) {
		super();
		this.context = context.getApplicationContext();
		workerThread = new HandlerThread("AppsManagerWorker");
		workerThread.setPriority(Thread.NORM_PRIORITY);
		workerThread.start();
		handler = new Handler(workerThread.getLooper()) {
			@Override
			public final void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					reloadApps();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Not synchronized, so concurrent first calls may build two managers. The application context
	 * of the first context passed is kept for the life of the process.
	 */
	public static AppInfoManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppInfoManager(context);
		}
		return instance;
	}

	/**
	 * Scans into new lists and swaps them in under the lock, so getApps does not wait for the scan
	 * and lists handed out earlier never change.
	 */
	final void reloadApps() {
		final List<AppInfo> dmApps = new ArrayList<AppInfo>();
		final List<AppInfo> otherApps = new ArrayList<AppInfo>();

		final PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
		int count = apps.size();
		// From version 4349 on, the phone app hosts the settings and market screens itself
		boolean supportDmSystem = Util.getVersionCode(context, "com.elvator.phoneapp") >= 4349;
		boolean allowMorePhone = true;
		for (int index = 0; index < count; index++) {
			final ResolveInfo resolveInfo = apps.get(index);
			if (resolveInfo == null
					|| resolveInfo.activityInfo == null) {
				continue;
			}
			final String packageName = resolveInfo.activityInfo.packageName;
			final String className = resolveInfo.activityInfo.name;
			// loadLabel can be slow; this is one reason the work runs on the worker thread.
			final String appName = resolveInfo.activityInfo.loadLabel(pm).toString();
			AppInfo appInfo = new AppInfo(appName, packageName, className);
			if (packageName.startsWith("com.elvator.")) {
				if (packageName.equals("com.elvator.phonepackage")) {
					// The phone package is expanded into four fixed entries. This happens only
					// once, even if it matches several launcher activities.
					if (allowMorePhone) {
						dmApps.add(new AppInfo("星辰电话", packageName, packageName + ".PhoneCallActivity"));
						dmApps.add(new AppInfo("星辰短信", packageName, packageName + ".SmsActivity"));
						dmApps.add(new AppInfo("星辰联系人", packageName, packageName + ".ContactActivity"));
						dmApps.add(new AppInfo("星辰通话记录", packageName, packageName + ".CallHistoryActivity"));
						allowMorePhone = false;
					}
					continue;
				}
				if (supportDmSystem) {
					if (packageName.equals("com.elvator.phoneapp")
							|| packageName.equals("com.elvator.settings")
							|| packageName.equals("com.elvator.market")) {
						// Of these three packages only phoneapp is listed, along with settings and
						// market entries it hosts. The other two are skipped to avoid duplicates.
						if (packageName.equals("com.elvator.phoneapp")) {
							dmApps.add(appInfo);
							dmApps.add(new AppInfo("星辰设置", packageName, "com.elvator.settings.SystemSettingActivity"));
							dmApps.add(new AppInfo("星辰市场", packageName, "com.elvator.market.AppMarket"));
						}
						continue;
					}
				}
				dmApps.add(appInfo);
			} else {
				otherApps.add(appInfo);
			}
		}
		// Always appended last, whether or not that package is installed.
		final AppInfo desktopApp = new AppInfo("应用管理", "com.elvator.desktop", "com.elvator.desktop.AppList");
		dmApps.add(desktopApp);
		synchronized (this) {
			this.dmApps = dmApps;
			this.otherApps = otherApps;
			if (callback != null) {
				// One-shot: the callback is cleared so a later reload does not notify a caller that
				// is gone.
				callback.onAppListReady(useDm ? dmApps : otherApps);
				callback = null;
			}
		}
	}

	private synchronized void scheduleReload() {
		// Collapses pending reloads so bursts of getApps cause one scan.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}

	public final synchronized List<AppInfo> getApps(final boolean useDm,
			final AppListCallback callback) {
		// A copy is returned so the caller's list is its own.
		final List<AppInfo> r = new ArrayList<AppInfo>();
		r.addAll(useDm ? dmApps : otherApps);
		this.useDm = useDm;
		this.callback = callback;
		scheduleReload();
		return r;
	}
}
