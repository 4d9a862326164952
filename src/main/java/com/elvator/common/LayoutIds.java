package com.elvator.common;

import com.elvator.market.R;

/**
 * Layout resource ids.
 */
public final class LayoutIds {
	public static final int dialog = R.layout.dialog;
	public static final int selectorWidget = R.layout.selector_widget;
	public static final int contentDetail = R.layout.content_detail;
	public static final int listDialog = R.layout.list_dialog;
	public static final int commonGuide = R.layout.common_guide;
	public static final int normal_list = R.layout.normal_list;
	public static final int gesture_list = R.layout.gesture_list;
	public static final int itemTitle = R.layout.item_title;
	public static final int itemIconTitle = R.layout.item_icon_title;
	public static final int itemTitleDesc = R.layout.item_title_desc;
	public static final int itemIconTitleDesc = R.layout.item_icon_title_desc;
	public static final int itemIconTitleTwoDesc = R.layout.item_icon_title_two_desc;
	/**
	 * The listItem ids alias the item layouts above, and CommonNormalItemAdapter indexes them by
	 * view type 0..4. listItemIconDesc2 is the layout for type 4, so the two names must change
	 * together.
	 */
	public static final int listItemTitle = R.layout.item_title;
	public static final int listItemIcon = R.layout.item_icon_title;
	public static final int listItemDesc = R.layout.item_title_desc;
	public static final int listItemIconDesc = R.layout.item_icon_title_desc;
	public static final int listItemIconDesc2 = R.layout.item_icon_title_two_desc;
}
