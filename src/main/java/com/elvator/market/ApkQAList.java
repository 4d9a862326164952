/*
 * Screen level listing an app's frequently asked questions, cached as notes on ApkQAActivity.
 * fillItems adds the cached notes, or when there are none requests them by package name;
 * ApkQACallback then stores the parsed notes and calls refreshList. Tapping a note opens its
 * getNote text in the detail view.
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

final class ApkQAList extends ListLevel {
	final ApkQAActivity noteActivity;

	public ApkQAList(ApkQAActivity activity, CommonListActivity commonListActivity) {
		super(commonListActivity);
		this.noteActivity = activity;
	}

	@Override
	public final String getName() {
		return this.noteActivity.appName + "常见问题集界面";
	}

	@Override
	public final void onGenericItemClick(BaseListItem item) {
		if (item instanceof ApkNote) {
			Intent intent = new Intent(this.activity, ContentDetailView.class);
			intent.putExtra("ContentDetail", ((ApkNote) item).getNote());
			this.noteActivity.startActivity(intent);
		}
	}

	@Override
	public final void fillItems(List<BaseListItem> baseList) {
		// No rows are added on this branch; the list stays empty until the callback refreshes it.
		if (SupportUtils.isEmpty(this.noteActivity.notes)) {
			RequestDialog netRequest = new RequestDialog(this.activity, "获取常见问题集");
			netRequest.addHeader("packageName", this.noteActivity.packageName);
			netRequest.startRequest(SupportUtils.buildUrl("market/apkNote.do"), new ApkQACallback(this));
		} else {
			baseList.addAll(this.noteActivity.notes);
		}
	}
}
