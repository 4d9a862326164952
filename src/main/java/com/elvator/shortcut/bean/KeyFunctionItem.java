/*
 * Binds one Keys gesture to one STFuntions value plus an optional data string, and gives
 * BaseListItem its item, description and spoken text. For fastjson the two getters are renamed
 * mKeys and fun, and propertyFilter keeps only those and data.
 */
package com.elvator.shortcut.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.elvator.common.BaseListItem;

public final class KeyFunctionItem extends BaseListItem {
	private String data;
	private Keys keys;
	private STFuntions function;

	/**
	 * All fields start null, and getItem dereferences keys.
	 */
	public KeyFunctionItem() {

	}

	public KeyFunctionItem(final Keys keys, final STFuntions function) {
		this(keys, function, null);
	}

	private KeyFunctionItem(final Keys keys, final STFuntions function, final String data) {
		this.keys = keys;
		this.function = function;
		this.data = data;
	}

	public final void setData(final String data) {
		this.data = data;
	}

	public final String getData() {
		return data;
	}

	@JSONField(name = "mKeys")
	public final Keys getKeys() {
		return keys;
	}

	@JSONField(name = "fun")
	public final STFuntions getFunction() {
		return function;
	}

	@Override
	protected final String getDescription() {
		// A null function gives an empty description; data may be null and is passed to getName as
		// is.
		return function == null ? "" : function.getName(data);
	}

	@Override
	protected final String getItem() {
		return keys.getName();
	}

	@Override
	protected final String getSpeakString() {
		// Joined with a comma, e.g. "长按0键," followed by the description, or just "长按0键," when
		// function is null.
		return getItem() + "," + getDescription();
	}

	public static PropertyFilter propertyFilter = new PropertyFilter() {
		@Override
		public final boolean apply(final Object object, final String name, final Object value) {
			return "mKeys".equals(name) || "fun".equals(name) || "data".equals(name);
		}
	};
}
