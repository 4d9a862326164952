/*
 * Base adapter for CommonListView that routes getView through the abstract newItemView and offers
 * no-op focus and release hooks. getView refuses any other parent, reports each shown position to
 * the list's ItemShowingListener, and highlights the row at the list's selected position.
 */
package com.elvator.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CommonListAdapter extends BaseAdapter {
	public ListItem getItemData(int position) {
		return null;
	}

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	public void onItemFocused(Context context, int position, View focusedView) {
	}

	public void onItemReleased(View focusedView) {
	}

	abstract public View newItemView(int position, View convertView, ViewGroup parent);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (!(parent instanceof CommonListView))
			throw new IllegalArgumentException("CommonListAdapter can only used by CommonListView!");

		CommonListView listView = (CommonListView) parent;
		boolean isSelected = position == listView.getSelectedPosition();
		boolean isScrolling = listView.isScrolling();
		int originalViewType = getItemViewType(position);

		ItemShowingListener listener = listView.getPositionListener();
		if (listener != null) {
			listener.onItemShowing(position, isScrolling);
		}

		// The view type is computed again after the listener has run; if it changed, the recycled
		// view is dropped and newItemView inflates a fresh one.
		View view = newItemView(position, (getItemViewType(position) != originalViewType ? null : convertView), parent);
		if (isSelected) {
			listView.highlightView(view);
		}
		return view;
	}

}
