/*
 * List entry for one contributor; fastjson fills item and description through the setters when the
 * contributor reply is parsed, and the getters supply the displayed text.
 */
package com.elvator.market;

import com.elvator.support.ui.PrefixedItem;

public class ApkContributor extends PrefixedItem {
	String item = null;
	String description = null;

	@Override
	protected String getDescription() {
		return this.description;
	}

	@Override
	protected String getItem() {
		return this.item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
