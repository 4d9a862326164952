/*
 * Handles the tutorial search reply: validate keeps any non-null response as the result. isSilent
 * either speaks a not-found message or opens search results with the text wrapped as the textfiles
 * value.
 */
package com.elvator.market;

import com.elvator.support.SupportUtils;
import com.elvator.support.net.DefaultResponseHandler;

final class TutorialSearchCallback extends DefaultResponseHandler {
	final ApkOperateList operateList;
	String result = null;

	TutorialSearchCallback(ApkOperateList operateList) {
		this.operateList = operateList;
	}

	@Override
	public final boolean validate(String response) {
		this.result = response;
		return this.result != null;
	}

	@Override
	public final boolean isSilent() {
		// Example: a reply of [] has length 2, so it counts as no tutorials.
		if (this.result.length() < 5) {
			SupportUtils.speakIfEnabled("没有找到相关的教程");
		} else {
			SearchResultActivity.start(this.operateList.activity, "{textfiles:" + this.result + "}");
		}
		return true;
	}
}
