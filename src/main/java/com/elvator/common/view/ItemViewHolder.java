/*
 * Wraps one inflated row and finds its title, description, second description and icon views by id
 * on first use, caching them for later calls. The stored view type tells CommonItemAdapter which
 * layout the row was built from.
 */
package com.elvator.common.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.common.ViewIds;

public final class ItemViewHolder {
	private View baseView;
	private int viewType;
	private TextView titleView = null, descView = null, desc2View = null;
	private ImageView iconView = null;

	public ItemViewHolder(View baseView) {
		if (baseView == null) {
			throw new IllegalArgumentException("Base view of view wrapper must not be null!");
		}

		this.baseView = baseView;
	}

	public final TextView getDescView() {
		// A layout without this id yields null here, and the lookup is repeated on each later
		// call; applyStyle accepts the null.
		if (descView == null) {
			descView = (TextView) baseView.findViewById(ViewIds.description);
		}

		return descView;
	}

	public final TextView getDesc2View() {
		if (desc2View == null) {
			desc2View = (TextView) baseView.findViewById(ViewIds.description2);
		}

		return desc2View;
	}

	public final ImageView getIconView() {
		if (iconView == null) {
			iconView = (ImageView) baseView.findViewById(ViewIds.icon);
		}

		return iconView;
	}

	public final int getViewType() {
		return viewType;
	}

	public final TextView getTitleView() {
		if (titleView == null) {
			titleView = (TextView) baseView.findViewById(ViewIds.title);
		}

		return titleView;
	}

	public final void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
