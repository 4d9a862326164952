/*
 * A list item that can carry an ItemCallback, which ListLevel runs in place of its own click
 * handling. Only the constructors that take a callback set one; every other constructor leaves it
 * null.
 */
package com.elvator.support.ui;

import com.elvator.common.TextListItem;

public class CallbackItem extends TextListItem {
  private final ItemCallback callback;

  public CallbackItem(final int iconId, final String item) {
    super(iconId, item, "");
    callback = null;
  }

  public CallbackItem() {
    callback = null;
  }

  public CallbackItem(final String item, final ItemCallback focusCallback) {
    this(item, "", focusCallback);
  }

  public CallbackItem(final String item, final String description) {
    super(0, item, description);
    callback = null;
  }

  public CallbackItem(final String item, final String description, ItemCallback focusCallback) {
    super(0, item, description);
    callback = focusCallback;
  }

  public final ItemCallback getCallback() {
    return callback;
  }

  /**
   * Joins item and description with a comma, so item "Save" with description "Now" gives
   * "Save,Now". A null description yields the item alone.
   */
  @Override
  protected String getSpeakString() {
    if (getDescription() == null) {
      return getItem();
    } else {
      return getItem() + "," + getDescription();
    }
  }
}
