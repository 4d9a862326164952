package com.elvator.common.view;

/**
 * Receives notice when the list leaves its scrolling mode.
 */
public interface ScrollStopListener
{
  /**
   * Called when scrolling has stopped.
   *
   * @param first     The first visible position.
   * @param last      The last visible position.
   */
  void onScrollStopped(int first, int last);
}
