package com.elvator.common.view;

/**
 * Receives notice when a list item changes position.
 */
public interface ScrollStopListener
{
  /**
   * Called when an item is moved.
   *
   * @param from      The item's initial position.
   * @param to        The item's destination position.
   */
  void onItemMoved(int from, int to);
}
