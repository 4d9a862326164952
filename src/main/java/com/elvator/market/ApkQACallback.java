/*
 * Handles the reply to the FAQ request from ApkQAList. validate parses the body into ApkNote
 * objects stored on the owning activity. isSilent redraws the list or, if the stored list is
 * empty, announces that and closes the activity. onError closes the activity before queueing its
 * failure message.
 */
package com.elvator.market;

import com.alibaba.fastjson.JSON;
import com.elvator.common.SpeakManager;
import com.elvator.support.SupportUtils;
import com.elvator.support.net.DefaultResponseHandler;

final class ApkQACallback extends DefaultResponseHandler {
	final ApkQAList noteList;

	ApkQACallback(ApkQAList noteList) {
		this.noteList = noteList;
	}

	@Override
	public final boolean onError() {
		this.noteList.noteActivity.finish();
		SpeakManager.getInstance().queueSpeak("无法获取常见问题集");
		return false;
	}

	@Override
	public final boolean validate(String response) {
		boolean parsed = false;

		if (!SupportUtils.isEmpty(response)) {
			this.noteList.noteActivity.notes = JSON.parseArray(response, ApkNote.class);
			if (this.noteList.noteActivity.notes != null) {
				parsed = true;
			}
		}
		return parsed;
	}

	@Override
	public final boolean isSilent() {
		if (SupportUtils.isEmpty(this.noteList.noteActivity.notes)) {
			SpeakManager.getInstance().queueSpeak("没有找到常见问题集");
			this.noteList.noteActivity.finish();
		} else {
			this.noteList.refreshList();
		}
		return true;
	}
}
