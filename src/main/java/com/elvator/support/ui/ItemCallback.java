/*
 * Called from ListLevel.onItemClick with the clicked CallbackItem, replacing the level's own click
 * handling.
 */
package com.elvator.support.ui;

public interface ItemCallback {
  public void onItemSelected(CallbackItem item);
}
