package com.elvator.common;

import com.elvator.market.R;

/**
 * View ids in the layouts of LayoutIds.
 */
public final class ViewIds {
	/**
	 * findViewById returns null for an id that is absent from the inflated layout.
	 */
	public static final int valueText = R.id.valueText;
	public static final int touchArea = R.id.touchArea;
	public static final int appName = R.id.appName;
	public static final int appVersion = R.id.appVersion;
	public static final int activityName = R.id.activityName;
	public static final int listView = R.id.listView;
	public static final int contentContainer = R.id.contentContainer;
	public static final int contentText = R.id.contentText;
	public static final int gestureView = R.id.gestureView;
	public static final int promptText = R.id.promptText;
	public static final int description = R.id.description;
	public static final int description2 = R.id.description2;
	public static final int icon = R.id.icon;
	public static final int title = R.id.title;
}
