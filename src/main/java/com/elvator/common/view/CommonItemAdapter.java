/*
 * Binds a list of CommonListItem objects to rows of five layouts, chosen by whether an item has an
 * icon, a description and a second description. getItemViewType computes the layout index.
 * newItemView inflates or reuses a row through its ItemViewHolder tag and fills in text, styles,
 * height, background and icon, falling back to CommonListItem's static defaults whenever an item
 * returns null. onItemFocused swaps in the item's selected fonts and keeps the replaced styles in
 * fields, and onItemReleased puts them back, so the two calls must pair up on the same row.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.common.DrawableIds;
import com.elvator.common.LayoutIds;

import java.util.List;

public final class CommonItemAdapter extends CommonListAdapter {
	protected List<? extends CommonListItem> items;

	/**
	 * Indexed by the value from getItemViewType: 1 adds an icon, 2 adds a description, and 4 is
	 * the two-description layout.
	 */
	protected final static int[] itemLayouts = { LayoutIds.itemTitle, LayoutIds.itemIconTitle, LayoutIds.itemTitleDesc,
			LayoutIds.itemIconTitleDesc,LayoutIds.itemIconTitleTwoDesc };

	protected LayoutInflater inflater;
	private Context context;

	public CommonItemAdapter(Context context, List<? extends CommonListItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the view's previous size and default color so the caller can restore them later, and
	 * returns null without changing anything when either argument is null. The size is set in
	 * pixels, matching the pixel sizes CommonListItem reads into TextStyle.
	 */
	private static TextStyle applyStyle(TextView view, TextStyle style) {
		if (view == null || style == null)
			return null;

		TextStyle originalStyle = new TextStyle(view.getTextSize(), view.getTextColors().getDefaultColor());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.size);
		view.setTextColor(style.color);
		return originalStyle;
	}

	@Override
	public final View newItemView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder vh;

		// An out-of-range position gets the recycled view back unchanged.
		if (getCount() <= position)
			return convertView;
		CommonListItem item = items.get(position);

		int viewType = getItemViewType(position);
		boolean hasInflated = false;

		// reuse the convert view if possible
		vh = null;
		// The tag was set when the row was inflated below, and a row is reused only if it was
		// built for the same layout, since another layout would not have the same child views.
		if (convertView != null) {
			vh = (ItemViewHolder) convertView.getTag();
			if (vh.getViewType() == viewType) {
				hasInflated = true;
			}
		}

		if (!hasInflated) {
			convertView = this.inflater.inflate(itemLayouts[viewType], parent, false);
			vh = new ItemViewHolder(convertView);
			vh.setViewType(viewType);

			convertView.setTag(vh);
		}

		ViewGroup.LayoutParams params = convertView.getLayoutParams();
		// For rows of type 4 this height is overwritten with getItemHeight2 further down.
		params.height = item.getItemHeight(context);

		Drawable background = item.getBackground(context);
		if (background == null) {
			background = CommonListItem.getDefBackground(context);
		}

		convertView.setBackgroundDrawable(background);

		Object title = item.getTransFormedCommonTitle();

		vh.getTitleView().setText(title.toString());
		TextStyle titleStyle = item.getTitleFont(context);
		if (titleStyle == null) {
			titleStyle = CommonListItem.getDefTitleFont(context);
		}

		applyStyle(vh.getTitleView(), titleStyle);


		// Type 4 counts down through the later branches: 4 becomes 3 here, then 3 passes the
		// description check and becomes 1, which passes the icon check, so a two-description row
		// also fills the first description and the icon.
		if (viewType == 4) {
			params = convertView.getLayoutParams();
			params.height = item.getItemHeight2(context);
			// Display the description view (2) if necessary
			vh.getDesc2View().setText(item.getCommonDescription2().toString());

			TextStyle desStyle = item.getDesFont(context);
			if (desStyle == null) {
				desStyle = CommonListItem.getDefDesFont(context);
			}

			applyStyle(vh.getDesc2View(), desStyle);
			viewType -= 1;

		}

		// After this subtraction a remaining 1 means the layout has an icon; for example type 3
		// leaves 1 and type 2 leaves 0.
		if (viewType- 2 >= 0) {
			viewType -= 2;
			// Display the description view if necessary
			// Type 4 may have no first description; setText shows null as empty.
			vh.getDescView().setText(item.getCommonDescription() == null ? null : item.getCommonDescription().toString());

			TextStyle desStyle = item.getDesFont(context);
			if (desStyle == null) {
				desStyle = CommonListItem.getDefDesFont(context);
			}

			applyStyle(vh.getDescView(), desStyle);
		}

		// display the icon if necessary
		if (viewType - 1>= 0) {
			ImageView iconView = vh.getIconView();

			Drawable iconDrawable = null;
			// The multi-select drawable replaces the item's own icon. If neither gives a drawable,
			// the resource id is tried, and an id that cannot be found leaves whatever image the
			// reused view already showed.
			if (item.isMultiSelected()) {
				iconDrawable = context.getResources().getDrawable(DrawableIds.multiSelectedIcon);
			} else {
				iconDrawable = item.getCommonIcon(context);
			}
			if (iconDrawable == null) {
				try {
					iconDrawable = context.getResources().getDrawable(item.getCommonIconId());
				} catch (Resources.NotFoundException e) {
				}
			}
			if (iconDrawable != null) {
				iconView.setImageDrawable(iconDrawable);
			}

			Rect iconSize = item.getIconSize(context);
			if (iconSize == null) {
				iconSize = CommonListItem.getDefIconSize(context);
			}

			params = iconView.getLayoutParams();
			params.width = iconSize.width();
			params.height = iconSize.height();
		}

		return convertView;
	}

	@Override
	public final ListItem getItemData(int position) {
		return items.get(position);
	}

	private TextStyle selectedTitleStyle;
	private TextStyle selectedDescStyle;
	private TextStyle selectedDesc2Style;
	/**
	 * Saves the row's current styles before applying the selected ones. The base CommonListItem
	 * returns null for selected fonts, so by default nothing changes and the saved styles stay
	 * null; a layout without a description view also yields null here.
	 */
	@Override
	public final void onItemFocused(Context context, int position, View focusedView) {
		if (focusedView == null)
			return;

		ItemViewHolder vh = (ItemViewHolder) focusedView.getTag();
		CommonListItem item = items.get(position);
		TextStyle style = item.getSelectedTitleFont(context);
		selectedTitleStyle = applyStyle(vh.getTitleView(), style);

		selectedDescStyle = applyStyle(vh.getDescView(), item.getSelectedDesFont(context));
		selectedDesc2Style = applyStyle(vh.getDesc2View(), item.getSelectedDesFont(context));
	}

	/**
	 * Restores the styles saved by onItemFocused on the given view, then clears them even when the
	 * view is null, so a later release cannot reapply stale styles.
	 */
	@Override
	public final void onItemReleased(View focusedView) {
		if (focusedView != null) {
			ItemViewHolder vh = (ItemViewHolder) focusedView.getTag();
			applyStyle(vh.getTitleView(), selectedTitleStyle);
			applyStyle(vh.getDescView(), selectedDescStyle);
			applyStyle(vh.getDesc2View(), selectedDesc2Style);
		}

		selectedTitleStyle = null;
		selectedDescStyle = null;
		selectedDesc2Style = null;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return getItemData(position);
	}

	/**
	 * Returns -1 for a position past the end or for a null item, and otherwise the item's own
	 * itemId, which may itself be ID_NOT_SET.
	 */
	@Override
	public final long getItemId(int position) {
		if (getCount()<= position) {
			return -1;
		}
		CommonListItem item = items.get(position);
		if (item != null) {
			return item.itemId;
		}
		return -1;
	}

	/**
	 * An icon counts when getCommonIcon is non-null or the icon id is not -1, and empty strings
	 * count as absent. Example: an item with an icon id and a non-empty description gives 1 + 2 =
	 * 3, while any non-empty second description gives 4 regardless of icon or description.
	 */
	@Override
	public final int getItemViewType(int position) {
		int viewType = 0;
		CommonListItem item = items.get(position);
		if (item.getCommonDescription2() != null && item.getCommonDescription2().toString().length() != 0) {
			return 4;
		}
		if (!(item.getCommonIcon(context) == null && item.getCommonIconId() == -1)) {
			viewType += 1;
		}
		if (item.getCommonDescription() != null && item.getCommonDescription().toString().length() != 0) {
			viewType += 2;
		}
		return viewType;
	}

	@Override
	public final int getViewTypeCount() {
		// Matches the five entries of itemLayouts.
		return 5;
	}
}
