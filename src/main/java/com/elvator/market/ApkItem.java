/*
 * Market entry for one app, built from a server JSON object and compared against the installed
 * package and any download task to decide its label, spoken text and menu. Status lookups go
 * through MarketUtils, by package name or by app id and file path, on every call, so results
 * follow installs and downloads. getDescription and getItem feed the list display, getSpeakString
 * combines them for speech, and toString gives the multi-line detail text.
 */
package com.elvator.market;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.elvator.common.BaseListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApkItem extends BaseListItem {
	private int appId = -1;
	private String appName = null;
	private String sizeText = null;
	private String versionName = null;
	private int versionCode = 0;
	private String packageName = null;
	private int downloadCount = 0;
	private String introduction = null;
	private String author = null;
	private String filePath = null;
	private long size = 0;
	private long updateDate;

	/**
	 * Both arguments are required, and every key is read with an org.json getter that throws
	 * JSONException when the key is missing, so a partial object produces no item.
	 */
	public ApkItem(JSONObject jo, Context context) throws JSONException {
		if (jo == null || context == null) {
			throw new NullPointerException();
		}
		appId = jo.getInt("id");
		appName = jo.getString("name");
		size = jo.getLong("size");
		sizeText = MarketUtils.formatFileSize(context, size);
		versionCode = jo.getInt("versioncode");
		versionName = jo.getString("versionname");
		packageName = jo.getString("pname");
		downloadCount = jo.getInt("downloadcount");
		updateDate = jo.getLong("updatedate");
		introduction = jo.getString("introduction");
		author = jo.getString("author");
		filePath = jo.getString("filePath");
	}

	public final File getApkFile() {
		return MarketUtils.getLocalFile(MarketUtils.findDownloadTask(1, appId, filePath));
	}
	
	/**
	 * Example: installed versionCode 5, market versionCode 7, no active task, option supported,
	 * autoMode false and a package outside the checked prefixes give upgrade_auto, upgrade_manual,
	 * uninstall, detailview, historyview, qaview, contributorview, lecture.
	 */
	public final int[] getMenuItems(boolean autoMode) {
		DownloadInfo task = MarketUtils.findDownloadTask(1, appId, filePath);
		PackageInfo pi = MarketUtils.getInstalledPackage(packageName);
		List<Integer> items = new ArrayList<Integer>();
		if (pi != null) {
			// A task in any state other than 16 replaces the install or upgrade entries with
			// download details.
			if (task != null && task.getState() != 16) {
				items.add(R.string.downloaddetail);
			} else if (pi.versionCode != versionCode) {
				if (pi.versionCode < versionCode) {
					if (MarketUtils.isDmOptionSupported()) {
						items.add(R.string.upgrade_auto);
						items.add(R.string.upgrade_manual);
					} else {
						items.add(R.string.upgrade);
					}
				} else if (pi.versionCode > versionCode) {
					items.add(R.string.replace);
				}
			}
			// Uninstall is offered for every installed package, whatever the version comparison.
			items.add(R.string.uninstall);
		} else if (task != null && task.getState() != 16) {
			items.add(R.string.downloaddetail);
		} else if (MarketUtils.isDmOptionSupported()) {
			items.add(R.string.install_auto);
			items.add(R.string.install_manual);
		} else {
			items.add(R.string.install);
		}
		items.add(R.string.detailview);
		// In auto mode the update history, Q&A, contributors and version history entries are left out.
		if(!autoMode) {
			items.add(R.string.historyview);
			items.add(R.string.qaview);
			items.add(R.string.contributorview);
			if(packageName.startsWith("com.elvator") || packageName.startsWith("com.dmrjkj.")) {
				items.add(R.string.historyversion);
			}
		}
		items.add(R.string.lecture);
		int[] menuIds = new int[items.size()];
		for(int i=0; i<menuIds.length; i++) {
			menuIds[i] = items.get(i);
		}
		return menuIds;
	}
	
	public final boolean isUpgradable() {
		PackageInfo pi = MarketUtils.getInstalledPackage(packageName);
		return (pi != null && pi.versionCode < versionCode);
	}

	public final DownloadInfo getTask() {
		return MarketUtils.findDownloadTask(1, appId, filePath);
	}

	public final int getId() {
		return appId;
	}

	public final String getName() {
		return appName;
	}

	public final String getVersionName() {
		return versionName;
	}
	
	public final int getVersionCode() {
		return versionCode;
	}

	@Override
	protected final String getDescription() {
		// Joins the size text, the version label and name, the formatted update date, and the
		// download label with its count, comma separated; 30 is only the starting capacity.
		StringBuilder sb = new StringBuilder(30);
		sb.append(sizeText);
		sb.append(",版本:");
		sb.append(versionName);
		sb.append(",");
		sb.append(MarketUtils.formatDate(updateDate));
		sb.append(",下载量:");
		sb.append(downloadCount);
		return sb.toString();
	}

	@Override
	protected final String getItem() {
		String statusName = null;
		PackageInfo pi = MarketUtils.getInstalledPackage(packageName);
		DownloadInfo task = MarketUtils.findDownloadTask(1, appId, filePath);
		// For an installed app a task changes the label only in state 4, in state 1 or 2, or in
		// state 8 with an older installed version; any other state falls through to the version
		// comparison.
		if (pi != null) {
			if (task != null) {
				int status = task.getState();
				if (status == 4) {
					return new StringBuilder(appName).append("[已暂停下载]").toString();
				} else if (status == 1 || status == 2) {
					// Example: a task in state 2 at 40 percent gives the app name followed by
					// [40%].
					return new StringBuilder(appName).append("[").append(task.getProgress()).append("%]").toString();
				} else if (status == 8 && pi.versionCode < versionCode) {
					return new StringBuilder(appName).append("[已下载]").toString();
				}
			}
			// An installed version lower than the market version is upgradable, an equal one is
			// installed, and a higher one is replaceable.
			statusName = (pi.versionCode < versionCode) ? "[可升级]" : 
				(pi.versionCode == versionCode ? "[已安装]" : "[可替换]");
		} else {
			// When the app is not installed, the label comes from getStatusText, given the task
			// (which may be null) and the not-installed label.
			statusName = MarketUtils.getStatusText(task, "[未安装]");
		}
		return new StringBuilder(appName).append(statusName).toString();
	}

	@Override
	protected final String getSpeakString() {
		// The version text is replaced by its spoken digit form, and a [n2] token is inserted
		// after the download label before speech.
		String speakDescription = MarketUtils.convertDigitsToChinese(versionName);
		return new StringBuilder(getItem())
			.append(",")
			.append(getDescription().replace(versionName, speakDescription).replace("下载量:", "下载量:[n2]"))
			.toString();
	}

	public final String getPackageName() {
		return packageName;
	}
	
	public final long getUpdateDate() {
		return updateDate;
	}
	
	public final long getSize() {
		return size;
	}
	
	// 3: upgradable, 1: installed, 2: not installed
	public final int getStatus() {
		// Checked first because an upgradable app is also installed and would otherwise report 1.
		if(isUpgradable()) {
			return 3;
		} else if(MarketUtils.getInstalledPackage(packageName) != null) {
			return 1;
		} else {
			return 2;
		}
	}
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("名称：");
		sb.append(appName);
		sb.append("\n");
		sb.append("大小：");
		sb.append(sizeText);
		sb.append("\n");
		sb.append("版本名：");
		sb.append(versionName);
		sb.append("\n");
		sb.append("版本号：");
		sb.append(versionCode);
		sb.append("\n");
		sb.append("更新时间：");
		sb.append(MarketUtils.formatDate(updateDate));
		sb.append("\n");
		sb.append("下载量：");
		sb.append(downloadCount);
		sb.append("\n");
		// The developer line appears only for packages with the checked prefixes; a null package
		// name skips it.
		if(packageName != null && (packageName.startsWith("com.elvator") || packageName.startsWith("com.dmrjkj"))) {
			sb.append("开发商：");
			sb.append(author);
			sb.append("\n");
		}
		sb.append("说明：");
		sb.append(introduction);
		sb.append("\n");
		return sb.toString();
	}
}
