/*
 * Commits the picker's pending input and then its current input when it fires, but only if it is
 * still the picker's inputTimeout. The check runs under inputLock, so a timeout that has been
 * replaced does nothing.
 */
package com.elvator.common.view;

final class PickerRunnable implements Runnable {
   final CommonPicker picker;

   private PickerRunnable(CommonPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void run() {
      synchronized(this.picker.inputLock) {
         if(this.picker.inputTimeout == this) {
            this.picker.commitPendingInput();
            this.picker.commitInput();
         }

      }
   }

   PickerRunnable(CommonPicker picker, byte unused) {
      this(picker);
   }
}
