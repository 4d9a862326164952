/*
 * Adapts a ListLevel to the activity's ListConfig stack by passing the level as click listener,
 * list action and gesture action. It also forwards touch gestures and activity results to that
 * level.
 */
package com.elvator.support.ui;

import android.content.Intent;
import android.widget.AdapterView;

import com.elvator.common.ItemListAction;
import com.elvator.common.ListConfig;

public final class ListLevelItem extends ListConfig {
  protected ListLevel level;

  private ListLevelItem(final AdapterView.OnItemClickListener clickListener, final ItemListAction listAction, final ItemListAction gestureAction) {
    super(null, clickListener, listAction, gestureAction);
    level = null;
  }

  public ListLevelItem(final ListLevel level) {
    this(level, level, level);
    // With the default getDescription, a level named "Settings" gets the texts "Settings," and
    // "Settings".
    setTexts(level.getName() + ",", level.getDescription());
    this.level = level;
  }

  protected final void onTouchGesture() {
    if (level != null) {
      level.onGestureEvent();
    }
  }

  public final void forwardActivityResult(final int requestCode, final int resultCode, final Intent data) {
    if (level != null) {
      level.onResult(requestCode, resultCode, data);
    }
  }
}
