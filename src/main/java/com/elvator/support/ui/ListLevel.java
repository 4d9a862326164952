/*
 * Base for one screen of CommonListActivity: a subclass supplies a name and its items, and the
 * level itself serves as the list's click listener and item-list action. refreshList clears the
 * activity's item list, asks fillItems to refill it, rebinds the level as listener and redraws. A
 * click first speaks the item. It then goes to the item's own callback if it has one, otherwise to
 * onCommonItemClick for text items or onGenericItemClick for the rest. The default hooks do
 * nothing.
 */
package com.elvator.support.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.BaseListItem;
import com.elvator.common.ItemListAction;
import com.elvator.common.TextListItem;
import com.elvator.support.SupportUtils;

import java.util.List;

public abstract class ListLevel implements AdapterView.OnItemClickListener, ItemListAction {
  public final CommonListActivity activity;

  public abstract void fillItems(List<BaseListItem> list);

  /**
   * Defaults to the name, so ListLevelItem shows the name in both text slots unless a subclass
   * overrides this.
   */
  public String getDescription() {
    return getName();
  }

  public abstract String getName();

  public void onCommonItemClick(final TextListItem item) {
  }

  public void onGenericItemClick(final BaseListItem item) {
  }

  public void onGestureEvent() {
  }

  public void onResult(final int requestCode, final int resultCode, final Intent data) {
  }

  public final void refreshList() {
    // The list is refilled before the adapter is notified; notifying first would redraw the old
    // rows.
    doSomethingWithItemList();
    activity.setItemClickListener(this);
    activity.mListAdapter.notifyDataSetChanged();
  }

  @Override
  public void doSomethingWithItemList() {
    List<BaseListItem> itemlist = activity.mItemList;
    // The list belongs to the activity and every level fills the same one, so it is cleared before
    // each fill.
    itemlist.clear();
    fillItems(itemlist);
  }

  public final void notifyDataChanged() {
    activity.mListAdapter.notifyDataSetChanged();
  }

  public final CommonListActivity getActivity() {
    return activity;
  }

  protected final int levelCode = -5;
  protected final int defaultFlag = 0;
  protected final int invalidId = -1;
  protected final int typeOne = 1;
  public final ResultCallback callback;
  protected final String codeKey = "code";
  protected final String tokenKey = "token";
  protected final String responseKey = "response";
  protected final String watchUserListKey = "watch_user_list";
  protected final String watchTopicListKey = "watch_topic_list";

  public ListLevel(final CommonListActivity activity) {
    this.activity = activity;
    this.callback = null;
  }

  public ListLevel(final CommonListActivity activity, final ResultCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
    final BaseListItem item = activity.mItemList.get(position);
    SupportUtils.speakIfEnabled(item.getCommonSpeakString(activity));
    if (item instanceof CallbackItem) {
      final CallbackItem callbackItem = (CallbackItem)item;
      if (callbackItem.getCallback() != null) {
        callbackItem.getCallback().onItemSelected(callbackItem);
        // Returning here skips onCommonItemClick, even though CallbackItem is a TextListItem.
        return;
      }
    } else if (item instanceof ExtraInfoItem) {
      ExtraInfoItem.isExtraEnabled();
    }
    if (item instanceof TextListItem) {
      onCommonItemClick((TextListItem)item);
    } else {
      onGenericItemClick(item);
    }
  }
}
