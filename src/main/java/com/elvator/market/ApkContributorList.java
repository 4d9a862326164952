/*
 * Screen level listing an app's contributors, backed by the list cached on ApkContributorActivity.
 * fillItems puts a contact note first, then either adds the cached contributors or, when none are
 * cached, starts a request keyed by package name. That request's callback stores the parsed list
 * and calls refreshList. Tapping a contributor opens the detail view with its description.
 */
package com.elvator.market;

import android.content.Intent;

import com.elvator.common.BaseListItem;
import com.elvator.common.ContentDetailView;
import com.elvator.support.SupportUtils;
import com.elvator.support.net.RequestDialog;
import com.elvator.support.ui.CallbackItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListLevel;

import java.util.List;

final class ApkContributorList extends ListLevel {
	final ApkContributorActivity contributorActivity;

	public ApkContributorList(ApkContributorActivity activity, CommonListActivity commonListActivity) {
		super(commonListActivity);
		this.contributorActivity = activity;
	}

	@Override
	public final String getName() {
		return this.contributorActivity.appName + "贡献者名单界面";
	}
	
	@Override
	public final void onGenericItemClick(BaseListItem item) {
		if (item instanceof ApkContributor) {
			Intent intent = new Intent(this.activity, ContentDetailView.class);
			intent.putExtra("ContentDetail", ((ApkContributor) item).description);
			this.contributorActivity.startActivity(intent);
		}
	}
	
	@Override
	public final void fillItems(List<BaseListItem> baseList) {
		// Added on every fill, before the cache check, so the note is present whether or not
		// contributors are cached.
		baseList.add(new CallbackItem(0, "如果您曾经为" + this.contributorActivity.appName + "提供过建议并且被采纳,但是没有出现在贡献者名单中,请和我们联系"));
		// When nothing is cached, no contributor rows are added now; ApkContributorCallback stores
		// the parsed list and calls refreshList.
		if (SupportUtils.isEmpty(this.contributorActivity.contributors)) {
			RequestDialog netRequest = new RequestDialog(this.activity, "获取贡献者名单");
			netRequest.addHeader("packageName", this.contributorActivity.packageName);
			netRequest.startRequest(SupportUtils.buildUrl("market/apkContributor.do"), new ApkContributorCallback(this));
		} else {
			baseList.addAll(this.contributorActivity.contributors);
		}
	}
}
