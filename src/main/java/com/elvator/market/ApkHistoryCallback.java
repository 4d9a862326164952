/*
 * Handles the reply to the update-history request from ApkHistoryList. validate parses the body
 * into ApkHistory objects stored on the owning activity and succeeds only when parsing returns a
 * non-null list. isSilent then either redraws the list or, when the stored list is empty, speaks a
 * not-found message and closes the activity. onError speaks a failure message and closes it too.
 */
package com.elvator.market;

import com.alibaba.fastjson.JSON;
import com.elvator.common.SpeakManager;
import com.elvator.support.SupportUtils;
import com.elvator.support.net.DefaultResponseHandler;

final class ApkHistoryCallback extends DefaultResponseHandler {
	final ApkHistoryList historyList;

	ApkHistoryCallback(ApkHistoryList historyList) {
		this.historyList = historyList;
	}

	@Override
	public final boolean onError() {
		SpeakManager.getInstance().queueSpeak("无法获取更新记录");
		this.historyList.historyActivity.finish();
		return false;
	}

	@Override
	public final boolean validate(String response) {
		boolean parsed = false;

		if (!SupportUtils.isEmpty(response)) {
			this.historyList.historyActivity.histories = JSON.parseArray(response, ApkHistory.class);
			if (this.historyList.historyActivity.histories != null) {
				parsed = true;
			}
		}
		return parsed;
	}

	@Override
	public final boolean isSilent() {
		if (SupportUtils.isEmpty(this.historyList.historyActivity.histories)) {
			SpeakManager.getInstance().queueSpeak("没有找到" + this.historyList.historyActivity.appName + "更新记录");
			this.historyList.historyActivity.finish();
		} else {
			this.historyList.refreshList();
		}
		return true;
	}
}
