/*
 * Screen level showing an app's update history, cached on ApkHistoryActivity. fillItems adds the
 * cached entries, or when none are cached sends a request with the package name header. In that
 * case the list stays empty until ApkHistoryCallback stores the result and calls refreshList.
 */
package com.elvator.market;

import android.content.Intent;

import com.elvator.common.BaseListItem;
import com.elvator.common.ContentDetailView;
import com.elvator.support.SupportUtils;
import com.elvator.support.net.RequestDialog;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListLevel;

import java.util.List;

final class ApkHistoryList extends ListLevel {
	final ApkHistoryActivity historyActivity;

	public ApkHistoryList(ApkHistoryActivity activity, CommonListActivity commonListActivity) {
		super(commonListActivity);
		this.historyActivity = activity;
	}

	@Override
	public final String getName() {
		return this.historyActivity.appName + "更新记录界面";
	}

	@Override
	public final void onGenericItemClick(BaseListItem item) {
		// Only history rows react to a tap; the detail view receives the entry's getHistory text
		// under the ContentDetail key.
		if (item instanceof ApkHistory) {
			Intent intent = new Intent(this.activity, ContentDetailView.class);
			intent.putExtra("ContentDetail", ((ApkHistory) item).getHistory());
			this.historyActivity.startActivity(intent);
		}
	}

	@Override
	public final void fillItems(List<BaseListItem> baseList) {
		if (SupportUtils.isEmpty(this.historyActivity.histories)) {
			RequestDialog netRequest = new RequestDialog(this.activity, "获取更新记录");
			netRequest.addHeader("packageName", this.historyActivity.packageName);
			netRequest.startRequest(SupportUtils.buildUrl("market/apkHistory.do"), new ApkHistoryCallback(this));
		} else {
			baseList.addAll(this.historyActivity.histories);
		}
	}
}
