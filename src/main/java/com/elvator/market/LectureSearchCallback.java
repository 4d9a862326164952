package com.elvator.market;

import com.elvator.support.SupportUtils;
import com.elvator.support.net.DefaultResponseHandler;

/**
 * Any non-null reply counts as parsed; isSilent then treats fewer than 5 characters as no
 * results.
 */
final class LectureSearchCallback extends DefaultResponseHandler {
	final ApkOperateList operateList;
	String result = null;

	LectureSearchCallback(ApkOperateList operateList) {
		this.operateList = operateList;
	}

	@Override
	public final boolean validate(String response) {
		this.result = response;
		return this.result != null;
	}

	@Override
	public final boolean isSilent() {
		if (this.result.length() < 5) {
			SupportUtils.speakIfEnabled("没有找到相关的讲座");
		} else {
			// The raw reply is put inside a JSON object under the key musicfiles.
			SearchResultActivity.start(this.operateList.activity, "{musicfiles:" + this.result + "}");
		}
		return true;
	}
}
