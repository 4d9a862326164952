package com.elvator.common.view;

/**
 * Receives notice each time the list builds the row view of an item.
 */
public interface ItemShowingListener
{
  /**
   * Called when the row of an item is about to be shown.
   *
   * @param position  The position of the item.
   * @param scrolling Whether the list is in scrolling mode.
   */
  void onItemShowing(int position, boolean scrolling);
}
