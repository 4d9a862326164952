package com.elvator.market;

import com.elvator.support.ui.PrefixedItem;

/** 应用更新记录
 * 
 *
 */
public class ApkHistory extends PrefixedItem {
	/**
	 * version is shown as the item text and history as its description.
	 */
	String version, history;
	@Override
	protected String getItem() {
		return version;
	}
	@Override
	protected String getDescription() {
		return history;
	}

	public String getHistory() {
		return history;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setHistory(String history) {
		this.history = history;
	}
}
