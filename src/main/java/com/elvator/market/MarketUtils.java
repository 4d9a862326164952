/*
 * Static helpers for the market screens build download requests, keep in-memory caches of
 * installed packages and download tasks, cache category JSON in Config, and hand files or URLs to
 * external player and reader apps with spoken feedback. The two static maps are the shared state.
 * refreshInstalledPackages fills packageInfos, which getPackageVersionCode reads for player
 * fallbacks. reloadDownloadTasks, refreshTask and updateTaskProgress fill downloadTasks, which
 * findDownloadTask serves to callers. Each enqueue method calls refreshTask after queuing, so the
 * new task is visible at once. isDmOptionSupported stays false until checkDmOption sets it.
 */
package com.elvator.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Pair;

import com.elvator.common.Config;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeakManager;
import com.elvator.common.AppUtil;
import com.elvator.downloadmanager.DownloadMainActivity;
import com.elvator.providers.DownloadManager;
import com.elvator.providers.DownloadQuery;
import com.elvator.providers.DownloadRequest;
import com.elvator.providers.Downloads;
import com.elvator.device.StorageUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarketUtils {
	/**
	 * Installed packages keyed by package name; empty until refreshInstalledPackages runs, and a
	 * package installed later is absent until the next refresh.
	 */
	public final static Map<String, PackageInfo> packageInfos = new HashMap<String, PackageInfo>();
	
	/**
	 * Download tasks keyed by the download's source URI string from the uri column;
	 * findDownloadTask matches these keys by suffix.
	 */
	public final static Map<String, DownloadInfo> downloadTasks = new HashMap<String, DownloadInfo>();
	
	/**
	 * 是否支持调用com.elvator.dmoption
	 */
	private static boolean dmOptionSupported = false;

	/**
	 * Clears first so uninstalled packages drop out; flag 0 asks for no extra PackageInfo detail.
	 */
	public static void refreshInstalledPackages(Context context) {
		packageInfos.clear();
		PackageManager pm = context.getPackageManager();
		for (PackageInfo pi: pm.getInstalledPackages(0)) {
			packageInfos.put(pi.packageName, pi);
		}
	}
	
	/**
	 * 在应用市场中搜索应用
	 * @param context
	 * @param name 应用名称
	 */
	public static void searchInMarket(Activity context, String name) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=" + Uri.encode(name)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			SpeakManager.getInstance().speak("星光市场上未找到此应用，您可以下载应用宝或其他应用市场再试！");
		}
	}

	public static PackageInfo getInstalledPackage(String name) {
		return packageInfos.get(name);
	}

	/**
	 * Replaces each ASCII digit with its Chinese numeral one at a time and turns every dot into 点,
	 * so 2.5 becomes 二点五 and 10 becomes 一零.
	 */
	public static String convertDigitsToChinese(String str) {
		Pattern pattern = Pattern.compile("[0-9]");
		Matcher matcher = pattern.matcher(str);
		while (matcher.find()) {
			int index = matcher.start(); 
			String digits = "零一二三四五六七八九十";
			// replaceFirst substitutes the earliest remaining digit, which is the one just found
			// because earlier digits are already converted; the matcher is then rebuilt on the new
			// string and limited to start at that index.
			str = matcher.replaceFirst(String.valueOf(digits.charAt(Integer.valueOf(str.substring(index, index + 1)))));
			matcher = pattern.matcher(str);
			matcher.region(index, str.length());
		}
		return str.replace('.', '点');
	}

	/**
	 * @param tid 资源类型id
	 * @param id 资源id
	 * @param pathname 本地路径或远程路径
	 * @return 下载任务
	 */
	public static final DownloadInfo findDownloadTask(int tid, int id, String pathname) {
		// A key matches if it ends with pathname or with the id suffix, for example &tid=2&id=15;
		// the getpathbyids URLs built in this class end that way. When several keys match, HashMap
		// iteration order decides which task is returned; null means none matched.
		Set<String> keyset = downloadTasks.keySet();
		DownloadInfo task = null;
		String temp = "&tid=" + tid + "&id=" + id;
		for (String k: keyset) {
			if (k.endsWith(pathname) || k.endsWith(temp)) {
				task = downloadTasks.get(k);
				break;
			}
		}
		return task;
	}

	/**
	 * 获取资源分类缓存的json，缓存超过30分钟或版本变化时返回null
	 * @param category
	 */
	public static String getCachedCategoryJson(int category) {
		// Only category 2 is ever read back from the cache; any other category returns null.
		if (category != 2) {
			return null;
		}
		String json = "";
		int oldCode = Config.getInstance().GInt(new StringBuilder().append("cachedversioncodekey_").append(category).toString(), 0);
		json = Config.getInstance().GString(new StringBuilder().append("categoryidkey_").append(category).toString(), "");
		String time = Config.getInstance().GString(new StringBuilder().append("categorytimekey_").append(category).toString(), "");
		// A cache written under a different app version code is treated as stale even if recent.
		if ("".equals(json) || AppMarket.appVersionCode != oldCode) {
			return null;
		}
		// Example: a timestamp saved 10 minutes earlier gives a diff of 600000 ms, below 1800000,
		// so the JSON is returned; abs makes a saved time in the future expire too instead of
		// counting as fresh.
		long ts = Long.valueOf(time);
		long diff = Math.abs(System.currentTimeMillis() - ts);
		if (diff < 30 * 60 * 1000) {
			return json;
		}
		return null;
	}

	/**
	 * Writes version code, JSON and time under the same keys getCachedCategoryJson reads, then
	 * persists Config; any category is stored although only category 2 is read back.
	 */
	public static void saveCategoryCache(int category, String json) {
		Config.getInstance().PInt(new StringBuilder().append("cachedversioncodekey_").append(category).toString(), AppMarket.appVersionCode);
		Config.getInstance().PString(new StringBuilder().append("categoryidkey_").append(category).toString(), json);
		Config.getInstance().PString(new StringBuilder().append("categorytimekey_").append(category).toString(), String.valueOf(System.currentTimeMillis()));
		Config.getInstance().saveToFile();
	}

	/**
	 * 按包名加入应用下载任务
	 */
	public static void enqueueApkDownload(Context context, DownloadManager m, String packageName, String title, String fileName, int subType) {
		List<Pair<String, String>> formParams = new ArrayList<Pair<String, String>>(1);
		formParams.add(new Pair<String, String>("package_name", packageName));
		
		// The package name travels both in the query string and as a form field.
		DownloadRequest request = new DownloadRequest(Uri.parse("http://market.example/market/getfullurl.do?package=" + packageName), formParams);
		request.setTitle(title);
		request.setDestination(context, fileName, context.getPackageName());
		
		// subType is stored as the auto_install column; refreshTask then loads the new row into
		// downloadTasks so status lookups see it immediately.
		long id = insertDownloadTask(m, request, subType);
		MarketUtils.refreshTask(m, id);
		SpeakManager.getInstance().queueSpeak("已加入下载任务列表");
	}

	/**
	 * 打开下载管理界面
	 * @param context
	 */
	public static void openDownloadManager(Context context) {
		Intent intent = new Intent(context, DownloadMainActivity.class);
		intent.putExtra("PackageName", context.getPackageName());
		SpeakManager.getInstance().queueSpeak("进入");
		context.startActivity(intent);
	}

	/**
	 * 重新加载下载任务数据
	 * @param m
	 * @param context
	 */
	public static final void reloadDownloadTasks(DownloadManager m, Context context) {
		// Clearing first drops tasks deleted from the provider; only rows owned by this app's
		// package name are loaded back.
		downloadTasks.clear();
		DownloadQuery query = new DownloadQuery();
		query.setFilterByPackageName(context.getPackageName());
		loadDownloadTasks(m, query);
	}
	
	/**
	 * The argument must equal the stored source URI key exactly; no suffix matching is done here.
	 */
	public static void removeDownloadTask(String pathname) {
		downloadTasks.remove(pathname);
	}
	
	/**
	 * Runs a PathFetchTask with type id 2 and the given id; the path or null later reaches
	 * callback.onResult on the main thread. Keep the returned task for isFetching and cancelFetch.
	 */
	public static PathFetchTask fetchAuditionPath(ResultCallback callback, int id) {
		SpeakManager.getInstance().speak("正在获取试听链接");
		PathFetchTask task = new PathFetchTask(callback);
		task.execute(2, id);
		return task;
	}
	
	/**
	 * cancel(true) may interrupt the request thread; a cancelled AsyncTask does not call
	 * onPostExecute, so the callback is not invoked.
	 */
	public static void cancelFetch(PathFetchTask task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	/**
	 * Formats milliseconds since the epoch as year, month and day with Chinese unit characters in
	 * the device time zone; any failure yields an empty string.
	 */
	@SuppressLint("SimpleDateFormat")
	public static final String formatDate(long ts) {
		String date = "";
		try {
			Date d = new Date(ts);
			date = new SimpleDateFormat("yyyy年MM月dd日").format(d);
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * A negative size gives an empty string; otherwise the platform's localized size text has MB
	 * replaced with 兆.
	 */
	public static String formatFileSize(Context context, long size) {
		return (size >= 0 ? Formatter.formatFileSize(context, size) : "").replace("MB", "兆");
	}

	/**
	 * Failed tasks and any status not checked below keep defaultText; pending or running shows the
	 * progress, for example [45%].
	 */
	public static final String getStatusText(DownloadInfo task, String defaultText) {
		String item = defaultText;
		if (task != null) {
			int status = task.getState();
			if (status == 8) {// STATUS_SUCCESSFUL
				item = "[已下载]";
			} else if (status == 4) {//STATUS_PAUSED
				item = "[已暂停下载]";
			} else if (status == 1 || status == 2) {//STATUS_PENDING or STATUS_RUNNING
				item = "[" + task.getProgress() + "%]";
			}
		}
		return item;
	}

	/**
	 * Returns true and repeats the fetching prompt while a task is pending or running.
	 */
	public static boolean isFetching(PathFetchTask task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			SpeakManager.getInstance().speak("正在获取试听链接");
			return true;
		}
		return false;
	}

	/**
	 * Returns a file only for a successful task whose file still exists; the stored path is a URI
	 * string from the local_uri column, hence URI.create.
	 */
	public static File getLocalFile(DownloadInfo downloaded) {
		if (downloaded != null && downloaded.getState() == 8) {// STATUS_SUCCESSFUL
			String localPath = downloaded.getPath();
			AppUtil.log("Util_", "localPath:" + localPath);
			File file = new File(URI.create(localPath));
			if (file.exists()) {
			    return file;
			}
		}
		return null;
	}
	
	/**
	 * 开始播放歌曲
	 * 
	 * @param activity
	 * @param file
	 */
	public static void openMusicFile(Activity activity, File file) {
		if (file != null && file.exists()) {
			if (!StorageUtil.isZteBa603Device()) {
				try {
					ComponentName comp = new ComponentName(
							"com.elvator.music", "com.elvator.music.MusicPlayUI");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("MusicPathName", file.getAbsolutePath());
					intent.setComponent(comp);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(intent);
				} catch (Exception e) {
					// getPackageVersionCode reads the packageInfos cache, so without a prior
					// refreshInstalledPackages it returns -1 and the spoken install hint is used.
					if (getPackageVersionCode("com.dmrjkj.dmlive") >= 3247) {
						// 生活伴侣播放文件
						String path = String.format("life://music.play:8888/MusicPlayUI?url=%s&type=local&name=%s", file.getAbsolutePath(), file.getName());
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
						intent.setPackage("com.dmrjkj.dmlive");
						activity.startActivity(intent);
					} else {
						SpeakManager.getInstance().speak(
								"请先在星光市场下载安装星光音乐或星光生活伴侣后再来打开");
					}
				}
			} else {
				try {
					ComponentName comp = new ComponentName(
							"com.elvator.musicbook", "com.elvator.music.MusicPlayUI");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("MusicPathName", file.getAbsolutePath());
					intent.setComponent(comp);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(intent);
				} catch (Exception e) {
					SpeakManager.getInstance().queueSpeak(
							"您尚未安装听书机, 请从星光市场上免费下载安装");
					e.printStackTrace();
				}
			}
		} else {
			SpeakManager.getInstance().speak("文件不存在或已经被删除");
		}
	}
	
	/**
	 * 在线试听歌曲
	 * 
	 * @param context
	 * @param songName
	 * @param url
	 */
	public static void playOnlineMusic(Context context, String songName, String url) {
		if (!StorageUtil.isZteBa603Device()) {
			try {
				ComponentName comp = new ComponentName(
						"com.elvator.music", "com.elvator.music.MusicPlayUI");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("MusicPathName", url);
				intent.putExtra("music_from_market", true);
				intent.putExtra("songname_from_market", songName);
				intent.setComponent(comp);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			} catch (Exception e) {
				if (getPackageVersionCode("com.dmrjkj.dmlive") >= 3247) {
					// 生活伴侣在线播放
					String path = String.format("life://music.play:8888/MusicPlayUI?url=%s&type=online&name=%s", Uri.encode(url), songName);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
					intent.setPackage("com.dmrjkj.dmlive");
					context.startActivity(intent);
				} else {
					SpeakManager.getInstance().speak(
							"请先在星光市场下载安装星光音乐或星光生活伴侣后再来试听");
				}
			}
		} else {
			try {
				ComponentName comp = new ComponentName(
						"com.elvator.musicbook", "com.elvator.music.MusicPlayUI");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("MusicPathName", url);
				intent.putExtra("music_from_market", true);
				intent.putExtra("songname_from_market", songName);
				intent.setComponent(comp);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			} catch (Exception e) {
				SpeakManager.getInstance().queueSpeak(
						"您尚未安装听书机, 请从星光市场上免费下载安装");
			}
		}
	}
	
	/**
	 * 打开听书文件
	 * 
	 * @param activity
	 * @param file
	 */
	public static void openBookFile(Activity activity, File file) {
		// Mirrors openMusicFile with the book reader components, the BookPathName extra and
		// StartFrom set to 0.
		if (file != null && file.exists()) {
			if (!StorageUtil.isZteBa603Device()) {
				try {
					ComponentName comp = new ComponentName(
							"com.elvator.book", "com.elvator.book.BookContentRead");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("BookPathName", file.getAbsolutePath());
					intent.putExtra("StartFrom", 0);
					intent.setComponent(comp);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(intent);
				} catch (Exception e) {
					if (getPackageVersionCode("com.dmrjkj.dmlive") >= 3247) {
						// 生活伴侣播放文件
						String path = String.format("life://book.read:8888/BookReadActivity?file=%s&name=%s", file.getAbsolutePath(), file.getName());
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
						intent.setPackage("com.dmrjkj.dmlive");
						activity.startActivity(intent);
					} else {
						SpeakManager.getInstance().speak(
								"请先在星光市场下载安装星光读书或星光生活伴侣后再来打开");
					}
				}
			} else {
				try {
					ComponentName comp = new ComponentName(
							"com.elvator.musicbook", "com.elvator.book.BookContentRead");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("BookPathName", file.getAbsolutePath());
					intent.putExtra("StartFrom", 0);
					intent.setComponent(comp);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					SpeakManager.getInstance().queueSpeak(
							"您尚未安装听书机, 请从星光市场上免费下载安装");
				}
			}
		} else {
			SpeakManager.getInstance().speak("文件不存在或已经被删除");
		}
	}


	/**
	 * 安装已下载的应用，或加入下载任务
	 * 
	 * @param activity
	 * @param m
	 * @param item
	 * @param subType
	 */
	public static void downloadOrOpenItem(ListTouchFormActivity activity, DownloadManager m, ApkItem item, int subType) {
		// toastShown becomes true only when a download is queued with speech; installing or a
		// missing file leaves it false, so the screen stays put.
		boolean toastShown = false;
		File file = item.getApkFile();
		// Only a null file leads to a new request; a non-null file that no longer exists is
		// reported, not downloaded again.
		if (file != null) {
			if (file.exists()) {
				AppUtil.installApk(activity, file);
				toastShown = false;
			} else {
				SpeakManager.getInstance().speak("文件不存在或已经被删除");
			}
		} else {
			DownloadRequest request;
			// The URL ends in &tid=1&id=<id>, the suffix findDownloadTask matches, so this task
			// can be found again by type id 1 and the item id.
			String url = "http://market.example/market/getpathbyids.do&tid=1&id=" + item.getId();
			List<Pair<String, String>> formParams = new ArrayList<Pair<String, String>>();
			formParams.add(new Pair<String, String>("tid", "1"));
			formParams.add(new Pair<String, String>("id", String.valueOf(item.getId())));
			formParams.add(new Pair<String, String>("size", String.valueOf(item.getSize())));
			formParams.add(new Pair<String, String>("package_name", item.getPackageName()));
			
			request = new DownloadRequest(Uri.parse(url), formParams);
			request.setTitle(item.getName());
			// Saved as name plus version name plus .apk, so Foo with 1.2 becomes Foo1.2.apk.
			request.setDestination(activity, item.getName() + item.getVersionName() + ".apk", activity.getPackageName());
			
			long id = insertDownloadTask(m, request, subType);
			MarketUtils.refreshTask(m, id);
			// With subType 3 the task is queued silently and the screen does not go back.
			if (subType != 3) {
				SpeakManager.getInstance().queueSpeak("已加入下载任务列表");
				toastShown = true;
			}
		}
		
		if (toastShown) {
			activity.notifyBackToPreviousLevel(activity);
		}
	}
	
	public static void enqueueDownloadByIds(ListTouchFormActivity activity, DownloadManager m, String fileName, int tid, int id) {
		List<Pair<String, String>> formParams = new ArrayList<Pair<String, String>>();
		formParams.add(new Pair<String, String>("tid", String.valueOf(tid)));
		formParams.add(new Pair<String, String>("id", String.valueOf(id)));
		
		String url = "http://market.example/market/getpathbyids.do&tid=" + tid + "&id=" + id;
		DownloadRequest request = new DownloadRequest(Uri.parse(url), formParams);
		request.setTitle(fileName);
		// Enqueued directly through m.enqueue, so unlike insertDownloadTask no auto_install value
		// is written.
		long downloadId = m.enqueue(request);
		MarketUtils.refreshTask(m, downloadId);
		SpeakManager.getInstance().queueSpeak("已加入下载任务列表");
		activity.notifyBackToPreviousLevel(activity);
	}
	
	/**
	 * Merges rows into downloadTasks without clearing, replacing any entry with the same source
	 * URI; reloadDownloadTasks clears the map first for a full resync.
	 */
	private static void loadDownloadTasks(DownloadManager m, DownloadQuery query) {
		Cursor c = m.query(query);
		if (c != null) {
			// 获取刷新的信息
			int fileNameIdx = c.getColumnIndex("local_uri");
			int statusIdx = c.getColumnIndex("status");
			int uriIdx = c.getColumnIndex("uri");
			int idIdx = c.getColumnIndex("_id");
			int totalSizeIdx = c.getColumnIndex("total_size");
			int sofarSizeIdx = c.getColumnIndex("bytes_so_far");
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					String fileName = c.getString(fileNameIdx);
					int status = c.getInt(statusIdx);
					String uri = c.getString(uriIdx);
					int id = c.getInt(idIdx);
					long totalSize = c.getLong(totalSizeIdx);
					long sofarSize = c.getLong(sofarSizeIdx);
					DownloadInfo task = new DownloadInfo(id, status, fileName, totalSize, sofarSize);
					downloadTasks.put(uri, task);
				} while (c.moveToNext());
			}
			c.close();
		}
	}
	
	/**
	 * 通过反射生成下载请求的ContentValues，附加auto_install字段后直接插入下载任务
	 */
	public static long insertDownloadTask(DownloadManager m, DownloadRequest request, int subType) {
		// Returns -1 when reflection, the insert or the id parse fails, since every exception is
		// caught and only printed.
		long downloadId = -1;
		try {
			Field packageNameField = DownloadManager.class.getDeclaredField("packageName");
			packageNameField.setAccessible(true);
			
			Field resolverField = DownloadManager.class.getDeclaredField("resolver");
			resolverField.setAccessible(true);
			ContentResolver contentResolver = (ContentResolver) resolverField.get(m);
			
			// The private toContentValues is called with the manager's private packageName value,
			// and the row is inserted through the manager's own ContentResolver.
			Method valuesMethod = DownloadRequest.class.getDeclaredMethod("toContentValues", String.class);
			valuesMethod.setAccessible(true);
			ContentValues values = (ContentValues) valuesMethod.invoke(request, packageNameField.get(m));
			values.put("auto_install", subType);
			Uri downloadUri = contentResolver.insert(Downloads.CONTENT_URI, values);
			// The new row's id is the last segment of the returned Uri, so a Uri ending in /42
			// gives 42.
			downloadId = Long.parseLong(downloadUri.getLastPathSegment());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadId;
	}
	
	/**
	 * Only tasks already in downloadTasks are updated; the first DownloadInfo whose id equals the
	 * argument is used.
	 */
	public static void updateTaskProgress(DownloadManager m, int id) {
		Collection<DownloadInfo> values = downloadTasks.values();
		DownloadInfo task = null;
		for (DownloadInfo v : values) {
			if (v.getId() != id) {
				continue;
			}
			task = v;
			break;
		}
		if (task == null) {
			return;
		}
		DownloadQuery query = new DownloadQuery();
		query.setFilterById(new long[] { id });
		Cursor c = m.query(query);
		if (c != null) {
			// 获取刷新的信息
			int totalSizeIdx = c.getColumnIndex("total_size");
			int sofarSizeIdx = c.getColumnIndex("bytes_so_far");
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					long totalSize = c.getLong(totalSizeIdx);
					long sofarSize = c.getLong(sofarSizeIdx);
					// Only the sizes are refreshed in place; status stays as last loaded, so
					// completion is not detected here.
					task.setDownloadedSize(sofarSize);
					task.setTotalSize(totalSize);
				} while (c.moveToNext());
			}
			c.close();
		}
	}
	
	/**
	 * Adds or replaces the single task with this id without clearing other entries.
	 */
	public static void refreshTask(DownloadManager m, long taskId) {
		DownloadQuery query = new DownloadQuery();
		query.setFilterById(new long[] { taskId });
		loadDownloadTasks(m, query);
	}

	public static boolean isDmOptionSupported() {
		return dmOptionSupported;
	}
	
	/**
	 * Resets to false first so each call reflects the current device and install state. Two
	 * device-info prefixes enable it outright; other devices need isDmOptionDevice and the
	 * dmoption package at version code 1113 or higher.
	 */
	public static void checkDmOption(Context ctx) {
		dmOptionSupported = false;
		String version = AppUtil.getDeviceInfo();
		if (version.startsWith("Xiaomi")) {
			dmOptionSupported = true;
		} else if (version.startsWith("HUAWEI")) {
			dmOptionSupported = true;
		} else {
			if (AppUtil.isDmOptionDevice()) {
				int versionCode = 0;
				try {
					// A missing package throws and is caught, leaving versionCode 0, so support
					// stays false.
					PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo("com.elvator.dmoption", 0);
					versionCode = packageInfo.versionCode;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (versionCode >= 1113) {
					dmOptionSupported = true;
				}
			}
		}
	}
	
	/**
	 * Returns -1 when the package is not in the packageInfos cache, which keeps every version
	 * threshold check false.
	 */
	private static int getPackageVersionCode(String packageName) {
		PackageInfo packageInfo = MarketUtils.getInstalledPackage(packageName);
		int packVersionCode = -1;
		if (packageInfo != null) {
			packVersionCode = packageInfo.versionCode;
		}
		return packVersionCode;
	}
}
