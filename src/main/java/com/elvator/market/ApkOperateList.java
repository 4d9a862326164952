/*
 * Action menu for one market app. fillItems asks the ApkItem for its menu ids in the current mode
 * and adds one TextListItem per id, using the string resource id both as the item code and for its
 * label; onCommonItemClick switches on that code. Install, upgrade, download and a confirmed
 * replace all go through runAction, which clears this app's existing download task before
 * MarketUtils starts or opens the item. The other entries open system or app screens, hand off to
 * the ActionHandler, or send package-name searches whose callbacks open results.
 */
package com.elvator.market;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.elvator.common.BaseListItem;
import com.elvator.common.ContentDetailView;
import com.elvator.common.SpeakManager;
import com.elvator.common.TextListItem;
import com.elvator.providers.DownloadProvider;
import com.elvator.support.SupportUtils;
import com.elvator.support.dialog.ConfirmDialog;
import com.elvator.support.net.RequestDialog;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListLevel;

import java.util.List;

public final class ApkOperateList extends ListLevel {
	private final DownloadProvider downloadProvider;
	private final ApkItem appItem;
	private final boolean autoMode;
	private final ActionHandler actionHandler;

	public ApkOperateList(CommonListActivity commonListActivity, ActionHandler actionHandler, DownloadProvider downloadProvider,
	                        ApkItem appItem, boolean autoMode) {
		super(commonListActivity);
		this.appItem = appItem;
		this.autoMode = autoMode;
		this.downloadProvider = downloadProvider;
		this.actionHandler = actionHandler;
	}

	// Drops any earlier download of this app before starting the requested action
	void runAction(int action) {
		DownloadInfo task = this.appItem.getTask();
		if (task != null) {
			this.downloadProvider.removeDownloads(new long[] { task.getId() });
		}
		// The action code picks the mode: 4 for install, upgrade, manual and replace, 2 for
		// automatic upgrade, 1 for automatic install and 0 for plain download.
		MarketUtils.downloadOrOpenItem(this.activity, this.downloadProvider, this.appItem, action);
	}

	@Override
	public final String getName() {
		return this.activity.getString(R.string.appoperateview);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public final void onCommonItemClick(TextListItem item) {
		switch (item.code) {
			case R.string.uninstall: {
				try {
					// From API 17 the dedicated uninstall action is used with a package: URI;
					// older versions send a view intent for the same package URI.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						Uri uri = Uri.parse("package:" + this.appItem.getPackageName());
						Intent intent = new Intent("android.intent.action.UNINSTALL_PACKAGE", uri);
						this.activity.startActivity(intent);
					} else {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.fromParts("package", this.appItem.getPackageName(), null));
						this.activity.startActivity(intent);
					}
				} catch (Exception e) {
					SpeakManager.getInstance().speak("无法卸载此应用!");
				}
				break;
			}
			case R.string.upgrade:
			case R.string.install:
				runAction(4);
				break;
			case R.string.upgrade_auto:
				runAction(2);
				break;
			case R.string.install_auto:
				runAction(1);
				break;
			case R.string.replace:
				// Replacing with a lower market version needs confirmation; ReplaceConfirmCallback
				// runs action 4 only when the user agrees.
				ConfirmDialog.showConfirm(this.activity, "您当前安装的版本比市场上的版本高，确定要下载安装市场版本吗？", new ReplaceConfirmCallback(this));
				break;
			case R.string.upgrade_manual:
			case R.string.install_manual:
				runAction(4);
				break;
			case R.string.detailview: {
				Intent intent = new Intent(this.activity, ContentDetailView.class);
				intent.putExtra("ContentDetail", this.appItem.toString());
				this.activity.startActivity(intent);
				break;
			}
			case R.string.download:
				runAction(0);
				break;
			case R.string.downloaddetail:
				MarketUtils.openDownloadManager(this.activity);
				break;
			case R.string.historyview:
			case R.string.qaview:
			case R.string.contributorview: {
				// One intent serves all three screens: the target class is chosen from the clicked
				// code, and both extras are the same.
				Intent intent = new Intent(this.activity, item.code == R.string.historyview ? ApkHistoryActivity.class
						: item.code == R.string.qaview ? ApkQAActivity.class : ApkContributorActivity.class);
				intent.putExtra("appName", this.appItem.getName());
				intent.putExtra("packageName", this.appItem.getPackageName());
				this.activity.startActivity(intent);
				break;
			}
			case R.string.historyversion:
				this.actionHandler.showHistoryVersions(this.appItem.getPackageName());
				break;
			case R.string.lession: {
				// Searches send the package name in the pkgname header; the callback opens the
				// results or speaks that nothing was found.
				RequestDialog netRequest = new RequestDialog(this.activity, "查找相关教程");
				netRequest.addHeader("pkgname", this.appItem.getPackageName());
				netRequest.startRequest(SupportUtils.buildUrl("findTextByPackage.do"), new TutorialSearchCallback(this));
				break;
			}
			case R.string.lecture: {
				RequestDialog netRequest = new RequestDialog(this.activity, "查找相关讲座");
				netRequest.addHeader("pkgname", this.appItem.getPackageName());
				netRequest.startRequest(SupportUtils.buildUrl("findMusicByPackage.do"), new LectureSearchCallback(this));
				break;
			}
		}
	}
	
	@Override
	public final void fillItems(List<BaseListItem> baseList) {
		int[] menuItems = this.appItem.getMenuItems(autoMode);
		for (int index = 0; index < menuItems.length; index++) {
			baseList.add(new TextListItem(menuItems[index], this.activity.getString(menuItems[index])));
		}
	}
}
