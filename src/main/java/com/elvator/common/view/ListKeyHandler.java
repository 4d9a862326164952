/*
 * Handles key long presses for a CommonListView. The list's touchDelegate gets the first chance.
 * If it is absent or declines, a long press of the center or Enter key clicks the selected item
 * when one is selected, yet the method still returns false.
 */
package com.elvator.common.view;

import android.view.KeyEvent;

final class ListKeyHandler implements KeyLongPressListener {
   final CommonListView listView;

   ListKeyHandler(CommonListView listView) {
      this.listView = listView;
   }

   @Override
   public final boolean onLongPress(int keyCode, KeyEvent event) {
      if(this.listView.touchDelegate != null && this.listView.touchDelegate.onLongPress(keyCode, event)) {
         return true;
      } else {
         if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if(this.listView.selectedPosition != -1) {
               this.listView.clickSelectedItem();
            }
         }

         return false;
      }
   }
}
