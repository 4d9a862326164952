/*
 * Handles the reply to the contributor request from ApkContributorList. validate parses the body
 * into ApkContributor objects stored on the owning activity, isSilent redraws the list from that
 * stored data, and onError speaks a failure message and closes the activity.
 */
package com.elvator.market;

import com.alibaba.fastjson.JSON;
import com.elvator.common.SpeakManager;
import com.elvator.support.SupportUtils;
import com.elvator.support.net.DefaultResponseHandler;

final class ApkContributorCallback extends DefaultResponseHandler {
	final ApkContributorList contributorList;

	ApkContributorCallback(ApkContributorList contributorList) {
		this.contributorList = contributorList;
	}

	@Override
	public final boolean onError() {
		SpeakManager.getInstance().queueSpeak("无法获取贡献者名单");
		this.contributorList.contributorActivity.finish();
		return false;
	}

	@Override
	public final boolean validate(String response) {
		boolean parsed = false;

		if (!SupportUtils.isEmpty(response)) {
			this.contributorList.contributorActivity.contributors = JSON.parseArray(response, ApkContributor.class);
			if (this.contributorList.contributorActivity.contributors != null) {
				parsed = true;
			}
		}
		return parsed;
	}

	/**
	 * Unlike the history and QA handlers, an empty result neither speaks nor closes the activity,
	 * so the list keeps only the contact note; the method always returns true.
	 */
	@Override
	public final boolean isSilent() {
		if (!SupportUtils.isEmpty(this.contributorList.contributorActivity.contributors)) {
			this.contributorList.refreshList();
		}
		return true;
	}
}
