/*
 * Maps the CommonListItem accessors onto protected hooks that subclasses override. Each getCommon
 * method forwards to one hook; every hook returns null, except the icon id, which returns
 * ICON_ID_DEFAULT. A subclass therefore overrides only the values it has, and the context passed
 * to the icon and speak accessors is ignored.
 */
package com.elvator.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elvator.common.view.CommonListItem;

public class BaseListItem extends CommonListItem implements Comparable {
	protected boolean actionDirectly = false;
	public boolean isDummy = false;

	protected String getItem() {
		return null;
	}

	protected String getDescription() {
		return null;
	}

	protected String getDescription2() {
		return null;
	}

	protected String getSpeakString() {
		return null;
	}

	protected Drawable getIcon() {
		return null;
	}

	protected int getIconResourceId() {
		return ICON_ID_DEFAULT;
	}

	@Override
	public int compareTo(Object other) {
		// Always 0, so under sorting every item ranks equal to every other.
		return 0;
	}

	@Override
	public Object getCommonTitle() {
		return getItem();
	}

	@Override
	public Object getCommonDescription() {
		return getDescription();
	}

	@Override
	public Object getCommonDescription2() {
		return getDescription2();
	}

	@Override
	public Drawable getCommonIcon(Context context) {
		return getIcon();
	}

	@Override
	public int getCommonIconId() {
		return getIconResourceId();
	}

	@Override
	public String getDfCommonSpeakString(Context context) {
		return getSpeakString();
	}

}
