/*
 * Holds one list entry's title, two optional descriptions, icon and id, and answers the styling
 * queries CommonItemAdapter makes when drawing a row. Each instance getter for background, fonts,
 * icon size and height returns a shared default, so subclasses can override any of them, and a
 * null from an override makes the adapter fall back to those same defaults. The background and
 * font defaults are built once from the theme in ListTouchFormActivity and cached in static fields
 * until resetDefBackground clears them.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.elvator.common.ColorIds;
import com.elvator.common.DimenIds;
import com.elvator.common.DrawableIds;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.StringIds;
import com.elvator.common.action.NextAction;

public class CommonListItem extends ListItem {

	/**
	 * Shared by every item; built lazily and kept across theme changes until resetDefBackground is
	 * called.
	 */
	private static Drawable defBackground = null;

	private static TextStyle defTitleFont = null;

	private static TextStyle defDesFont = null;

	/**
	 * Built once from a dimension and not cleared by resetDefBackground.
	 */
	private static Rect defIconSize = null;



	public static final int ID_NOT_SET = -1;
	public static final int ICON_ID_NOT_SET = -1;
	public static final int ICON_ID_DEFAULT = DrawableIds.defaultIcon;

	/**
	 * Returned by CommonItemAdapter.getItemId; stays -1 unless a constructor or caller sets it.
	 */
	public int itemId = ID_NOT_SET;

	private Object title = null;

	private Object description = null;

	private Object description2 = null;

	/**
	 * -1 means no icon resource, in which case CommonItemAdapter counts an icon only if a drawable
	 * is set.
	 */
	private int iconId = ICON_ID_NOT_SET;

	private Drawable icon = null;

	private boolean isMultiSelected = false;

	public CommonListItem() {
	}

	public CommonListItem(int itemId, Object title) {
		this(itemId, title, null, ICON_ID_NOT_SET, null);
	}


	/**
	 * The title may be null, because setCommonTitle stores null as an empty string.
	 */
	public CommonListItem(int itemId, Object title, Object description, int iconId, Drawable icon) {
		this(itemId, title, description, iconId, icon, null);
	}

	public CommonListItem(int itemId, Object title, Object description, int iconId, Drawable icon,
						  NextAction nextAction) {
		super(nextAction);
		this.itemId = itemId;
		this.setCommonTitle(title);
		this.description = description;
		this.iconId = iconId;
		this.icon = icon;
	}

	public CommonListItem(int itemId, Object title, Object description, Object description2, int iconId, Drawable icon,
						  NextAction nextAction) {
		super(nextAction);
		this.itemId = itemId;
		this.setCommonTitle(title);
		this.description = description;
		this.description2 = description2;
		this.iconId = iconId;
		this.icon = icon;
	}


	/**
	 * If the theme matches neither known value, nothing is cached and null is returned, so the
	 * next call tries again.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getDefBackground(Context context) {
		if (defBackground == null) {
			if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1) {
				defBackground = new ColorDrawable(context.getResources().getColor(ColorIds.itemBackgroundTheme1));
			}else if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_2) {
				defBackground = new ColorDrawable(context.getResources().getColor(ColorIds.itemBackgroundTheme2));
			}
		}

		return defBackground;
	}



	@SuppressWarnings("deprecation")
	public static TextStyle getDefDesFont(Context context) {
		if (defDesFont == null) {
			if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1) {
				// A pixel size, which applyStyle in CommonItemAdapter later applies with the pixel
				// unit.
				float size = context.getResources().getDimensionPixelSize(DimenIds.descTextSize);
				int color = context.getResources().getColor(ColorIds.descTextTheme1 );
				defDesFont = new TextStyle(size, color);
			}else if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_2) {
				float size = context.getResources().getDimensionPixelSize(DimenIds.descTextSize);
				int color = context.getResources().getColor(ColorIds.descTextTheme2 );
				defDesFont = new TextStyle(size, color);
			}
		}

		return defDesFont;
	}

	/**
	 * Width and height both come from the same dimension, so the default icon is square.
	 */
	public static Rect getDefIconSize(Context context) {
		if (defIconSize == null) {
			int iconSize = context.getResources().getDimensionPixelSize(DimenIds.iconSize);
			defIconSize = new Rect(0, 0, iconSize, iconSize);
		}

		return defIconSize;
	}

	/**
	 * Read from resources on every call rather than cached.
	 */
	public static int getDefItemHeight(Context context) {
		return context.getResources().getDimensionPixelSize(DimenIds.itemHeight);
	}

	@SuppressWarnings("deprecation")
	public static TextStyle getDefTitleFont(Context context) {
		if (defTitleFont == null) {
			if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1) {
				float size = context.getResources().getDimensionPixelSize(DimenIds.titleTextSize);
				int color = context.getResources().getColor(ColorIds.titleTextTheme1 );
				defTitleFont = new TextStyle(size, color);
			}else if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_2) {
				float size = context.getResources().getDimensionPixelSize(DimenIds.titleTextSize);
				int color = context.getResources().getColor(ColorIds.titleTextTheme2 );
				defTitleFont = new TextStyle(size, color);
			}
		}

		return defTitleFont;
	}

	/**
	 * Clears the background and both default fonts so the next getter call rebuilds them for the
	 * current theme; the icon size stays cached.
	 */
	public static void resetDefBackground() {
		defBackground = null;
		defDesFont = null;
		defTitleFont = null;
	}



	public Drawable getBackground(Context context) {
		return getDefBackground(context);
	}

	public Object getCommonDescription() {
		return this.description;
	}

	public Object getCommonDescription2() {
		return this.description2;
	}

	public Drawable getCommonIcon(Context context) {
		return this.icon;
	}

	public int getCommonIconId() {
		return this.iconId;
	}

	public Object getCommonTitle() {
		return this.title;
	}

	public TextStyle getDesFont(Context context) {
		return getDefDesFont(context);
	}

	/**
	 * Example: title "Floor 3" and description "Open" give "Floor 3", then the titleDescSeparator
	 * string, then "Open"; a null description leaves only the title and the separator.
	 */
	@Override
	protected String getDfCommonSpeakString(Context context) {
		Resources res = context.getResources();
		Object description = this.getCommonDescription();
		return this.getTransFormedCommonTitle().toString() + res.getString(StringIds.titleDescSeparator)
				+ (description != null ? description : "");
	}

	public Rect getIconSize(Context context) {
		return getDefIconSize(context);
	}

	public int getItemHeight(Context context) {
		return getDefItemHeight(context);
	}


	/**
	 * Used by CommonItemAdapter in place of getItemHeight for rows with a second description.
	 */
	public int getItemHeight2(Context context) {
		return context.getResources().getDimensionPixelSize(DimenIds.itemHeight2);
	}

	/**
	 * Null tells CommonItemAdapter.onItemFocused to leave the style unchanged; subclasses can
	 * return a style to mark the focused row.
	 */
	public TextStyle getSelectedDesFont(Context context) {
		return null;
	}

	public TextStyle getSelectedTitleFont(Context context) {
		return null;
	}

	public TextStyle getTitleFont(Context context) {
		return getDefTitleFont(context);
	}



	/**
	 * The default constructor leaves title null, so null is mapped to an empty string here as
	 * well.
	 */
	public Object getTransFormedCommonTitle() {
		Object title = this.getCommonTitle();
		return (title == null) ? "" : title;
	}

	public boolean isMultiSelected() {
		return isMultiSelected;
	}

	public void setCommonDescription(Object description) {
		this.description = description;
	}


	public void setCommonDescription2(Object description2) {
		this.description2 = description2;
	}

	/**
	 * Set the value of the icon
	 *
	 * @param icon
	 *            the icon to set
	 */
	public void setCommonIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setCommonIconId(int iconId) {
		this.iconId = iconId;
	}

	/**
	 * Set the value of the title
	 *
	 * @param title
	 *            the title to set
	 */
	public void setCommonTitle(Object title) {
		// Null becomes an empty string, so adapter code can call toString on the title.
		this.title = (title == null) ? "" : title;
	}

	/**
	 * When set, CommonItemAdapter shows the multi-select icon in place of the item's own icon, in
	 * rows whose layout has an icon.
	 */
	public void setMultiSelected(boolean isMultiSelected) {
		this.isMultiSelected = isMultiSelected;
	}

}
