/*
 * Checks a remote update endpoint at most once a day, asks the user through DialogActivity when a
 * newer version code is offered, and downloads and verifies the new APK. startUpdateCheck posts
 * UpgradeCheckRunnable on the Handler after 2 s. That runnable starts a thread running
 * isUpdateAvailable, which fills the latest-version fields the later steps read. startDownload
 * hands the job to the market app's download service, or falls back to a FileDownloader thread
 * that reports progress, completion and failure as Handler messages. UpgradeHandler announces
 * these by speech and installs only an APK whose size, MD5 and package match the check response.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.elvator.common.apk.ApkInfo;
import com.elvator.common.apk.Md5;
import com.elvator.device.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 升级检测器
 * 
 */
public final class UpgradeChecker {

	/**
	 * Filled by startUpdateCheck before the check is posted, then compared against
	 * latestVersionCode.
	 */
	private int currentVersionCode = -1;

	/**
	 * latestVersionCode and the fields below are written by isUpdateAvailable on a successful
	 * response. They are read by the prompt, the download URL and the download verification.
	 */
	private int latestVersionCode;
	String latestVersion;
	String updateDesc;
	int updateId;
	String updateMd5;
	long updateSize;

	private String checkUrl = "https://updates.vendor.example/market/checkupdate.do";

	Activity activity;
	String packageName;
	/**
	 * One runnable is reused; each startUpdateCheck posts it again.
	 */
	private Runnable checkRunnable = new UpgradeCheckRunnable(this);
	String apkName = null;

	/**
	 * Last progress percent from a what=2 message; isPrompting is true while a progress
	 * announcement is being spoken.
	 */
	int downloadPercent = 0;
	boolean isPrompting = false;
	/**
	 * Created in the constructor with new Handler(), which binds it to the constructing thread's
	 * Looper, so construct on a thread that has one; messages are handled there.
	 */
	Handler handler;

	public UpgradeChecker(String apkName, Activity activity) {

		packageName = activity.getPackageName();
		this.apkName = apkName;
		this.activity = activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		prefsEditor = prefs.edit();
		handler = new UpgradeHandler(this);
	}

	/**
	 * Reads the installed version first so the comparison uses it, then delays the check by 2000
	 * ms.
	 */
	public final void startUpdateCheck() {

		currentVersionCode = Util.getVersionCode(activity, packageName);
		handler.postDelayed(checkRunnable, 2000);
	}

	/**
	 * Delegates to the market app's download service; if starting it throws, it downloads in-app
	 * on a new thread instead.
	 */
	public final void startDownload() {

		try{
			Intent intent = new Intent("com.elvator.providers.downloads.AddMessionService");
			intent.setClassName("com.elvator.market", "com.elvator.providers.downloads.AddMessionService");
			intent.putExtra("package", packageName);
			// The title is the APK name without ".apk", e.g. "Reader.apk" gives "Reader".
			intent.putExtra("title", apkName.replace(".apk", ""));
			intent.putExtra("filename", apkName);
			activity.startService(intent);
		}catch (Exception e){
			Runnable r = new DownloadStartRunnable(this);
			new Thread(r).start();
		}
	}

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * 检测是否需要更新
	 */
	final boolean isUpdateAvailable() {
		// Does blocking network I/O, so it must run off the main thread, as UpgradePromptThread
		// does.
		long currentTime = System.currentTimeMillis();
		String lastCheck = prefs.getString(packageName + "LastCheck", null);

		// LastCheck holds the time of the last successful check as decimal millis; when it is
		// absent it counts as 0, so the first check always passes the interval test.
		long lastCheckTime = lastCheck == null ? 0 : Long.valueOf(lastCheck).longValue();
		// 86400000 ms is 24 h: a check saved at time T blocks new ones until T + 86400000. With no
		// network, nothing is sent and false is returned.
		if (AppUtil.isNetworkAvailable(activity) && currentTime - lastCheckTime > 86400000L) {
			WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
			String imei = StorageUtil.getDeviceId(activity);
			String mac = wifiManager.getConnectionInfo()  == null ? null :wifiManager.getConnectionInfo().getMacAddress();
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpPost httppost = new HttpPost(checkUrl);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sends only the last package segment, e.g. "com.elvator.market" becomes "market".
				params.add(new BasicNameValuePair("name", this.packageName.substring(this.packageName
						.lastIndexOf("." ) + 1 )));
				params.add(new BasicNameValuePair("version", Util.getVersionName(activity, packageName)));
				params.add(new BasicNameValuePair("buildkey", AppUtil.getBuildKey()));
				params.add(new BasicNameValuePair("androidversion", Build.VERSION.RELEASE));
				params.add(new BasicNameValuePair("imei", imei));
				params.add(new BasicNameValuePair("mac", mac));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(entity);
				HttpResponse response = client.execute(httppost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String resp = EntityUtils.toString(response.getEntity());
					JSONObject json = new JSONObject(resp);
					boolean success = json.getBoolean("success");
					if (success) {
						latestVersion = json.getString("version");
						latestVersionCode = json.getInt("code");
						updateDesc = json.getString("desc");
						updateId = json.getInt("id");
						updateSize = json.getLong("size");
						updateMd5 = json.getString("md5");
						// The timestamp is saved only after a response with success true, so
						// failed or rejected checks are tried again on the next start.
						prefsEditor.putString(packageName + "LastCheck", String.valueOf(currentTime));
						prefsEditor.commit();
						// True only for a strictly higher code; an equal code counts as up to
						// date.
						if (latestVersionCode > currentVersionCode) {
							return true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shuts the client's connections down on every path, including after the early
				// return.
				client.getConnectionManager().shutdown();
			}
		}
		return false;
	}

	final class UpgradeCheckRunnable implements Runnable{

		final UpgradeChecker checker;

		UpgradeCheckRunnable(UpgradeChecker checker) {

			this.checker = checker;
		}

		@Override
		public final void run() {

			// The handler runs this on its Looper thread, so the blocking check is moved to a new
			// thread.
			new UpgradePromptThread(this).start();
		}

		final class UpgradePromptThread extends Thread {

			final UpgradeCheckRunnable runnable;

			UpgradePromptThread(UpgradeCheckRunnable runnable) {
				super();
				this.runnable = runnable;
			}

			@Override
			public final void run() {
				boolean available = runnable.checker.isUpdateAvailable();
				if (available) {
					// Started with request code 1000, so the user's answer arrives in the calling
					// activity's onActivityResult.
					Intent intent = new Intent(runnable.checker.activity, DialogActivity.class);
					String promptStr = "检测到新版本" + runnable.checker.latestVersion + ",\n"
							+ runnable.checker.updateDesc + "您确定要升级吗？";
					intent.putExtra("PromptString", promptStr);
					runnable.checker.activity.startActivityForResult(intent, 1000);
				}
				// Runs after every check, whether an update was found, not found or the check was
				// skipped.
				SpeakManager.getInstance().removeExpiredUserKey(runnable.checker.activity);
			}
		}
	}

	final class DownloadStartRunnable implements Runnable{

		final UpgradeChecker checker;

		DownloadStartRunnable(UpgradeChecker checker) {

			this.checker = checker;
		}

		@Override
		public final void run() {

			// Saves into a 下载 folder under the app's storage directory; UpgradeHandler rebuilds
			// the same path to verify the file.
			String savePath = StorageUtil.getStorageDirectory(checker.activity).getAbsolutePath() + "/下载/";
			String urlPath = "https://updates.vendor.example/market/dmapkupgrade.do?id=" + checker.updateId;
			FileDownloader fileDownloader = new FileDownloader(urlPath, savePath, checker.apkName, checker.handler);
			SpeakManager.getInstance().queueSpeak("开始下载");
			checker.downloadPercent = 0;
			// run() is called directly, so the download blocks this worker thread, and results
			// come back as messages to checker.handler.
			fileDownloader.run();
		}
	}

	final class UpgradeHandler extends Handler{

		final UpgradeChecker checker;

		UpgradeHandler(UpgradeChecker checker) {

			super();
			this.checker = checker;
		}

		@Override
		public final void handleMessage(Message msg) {

			// what 1 carries no data, 2 carries the percent in arg1, and 3 carries a failure
			// string in obj.
			switch (msg.what) {
				case 1: // 下载完成
					String apkPath = StorageUtil.getStorageDirectory(checker.activity).getAbsolutePath() + "/下载/"
							+ checker.apkName;
					ApkInfo apkFile = ApkInfo.parse(checker.activity, apkPath);
					String pkg = apkFile.getPackageName();
					String md5 = Md5.computeMd5(apkPath);
					long size = apkFile.getFileSize();
					// Installs only when the size is within 512 bytes of the reported size, the
					// MD5 matches and the package is this app's. E.g. a reported 1048576 against
					// an actual 1048000 differs by 576 and fails, and apkFile.delete is then
					// called.
					if (Math.abs(checker.updateSize - size) < 512 && checker.updateMd5.equals(md5)
							&& checker.packageName.equals(pkg)) {
						SpeakManager.getInstance().queueSpeak("下载成功,开始安装...");
						AppUtil.installApk(checker.activity, new File(apkPath));
					} else {
						SpeakManager.getInstance().speak("下载失败，文件校验失败，请稍候再试！");
						apkFile.delete();
					}
					break;
				case 3: // 下载失败
					String result = (String) msg.obj;
					SpeakManager.getInstance().speak("下载失败，请稍候再试！");
					android.widget.Toast.makeText(checker.activity, "Fail:" + result, android.widget.Toast.LENGTH_LONG).show();
					break;
				case 2: // 下载进度

					checker.downloadPercent = msg.arg1;
					// Only one progress announcement is spoken at a time; updates that arrive
					// meanwhile only change downloadPercent.
					if (!checker.isPrompting) {
						checker.isPrompting = true;
						String text = "已下载百分之" + checker.downloadPercent;
						Runnable r = new ResetPromptFlagRunnable(this);
						// speakThen queues the text and runs the reset only when the speech ends
						// with state 0.
						SpeakManager.getInstance().speakThen(text, r);
					}
					break;
				default:
					break;
			}
		}

		final class ResetPromptFlagRunnable implements Runnable{

			final UpgradeHandler handler;

			ResetPromptFlagRunnable(UpgradeHandler handler) {

				this.handler = handler;
			}

			@Override
			public final void run() {

				// Lets the next progress message be announced.
				handler.checker.isPrompting = false;
			}
		}
	}
}
