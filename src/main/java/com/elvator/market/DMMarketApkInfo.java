/*
 * Market app entry that adds a readable file size, used as its description and appended to the
 * spoken item text. The size is either given as text or formatted from getSize.
 */
package com.elvator.market;

import android.content.Context;

import com.elvator.tools.tasks.MarketApkInfo;

public class DMMarketApkInfo extends MarketApkInfo {
	private String fileSize;

	@Override
	protected String getDescription() {
		return fileSize;
	}
	
	public String getFileSize() {
		return fileSize;
	}

	@Override
	protected String getSpeakString() {
		return getItem() + ",[n2]" + fileSize;
	}

	public void setFileSize(Context context) {
		this.fileSize = MarketUtils.formatFileSize(context, getSize());
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
}
