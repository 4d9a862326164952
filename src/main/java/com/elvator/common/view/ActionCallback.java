package com.elvator.common.view;

/**
 * Callback with no arguments run when an action fires.
 */
public interface ActionCallback
{
  /**
   * Called when the action is triggered.
   */
  void onAction();
}
