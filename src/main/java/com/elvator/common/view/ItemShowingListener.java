package com.elvator.common.view;

/**
 * Receives notice when a list item's checked state changes.
 */
public interface ItemShowingListener
{
  /**
   * Called when the checked state of an item changes.
   *
   * @param position  The position of the item.
   * @param checked   The new state of the item: checked or unchecked.
   */
  void onItemChecked(int position, boolean checked);
}
