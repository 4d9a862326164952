/*
 * Runs a fling as a series of fixed steps. A background loop publishes one step every 10 ms, and
 * onProgressUpdate applies it to the list on the UI thread. The token taken from renewLock at
 * construction ties the task to one scroll; once the list's syncToken changes, the loop stops and
 * queued steps are dropped. Reaching an edge ends the scroll early.
 */
package com.elvator.common.view;

import android.os.AsyncTask;

final class ScrollTask extends AsyncTask<Integer, Integer, Boolean> {
   final CommonListView listView;
   Object token;

   public ScrollTask(CommonListView listView) {
      this.listView = listView;
      this.token = listView.renewLock();
   }

   private Boolean scrollStep(Integer... velocities) {
      boolean success = true;
      int velocity = velocities[0];
      int direction = velocity > 0?1:-1;
      // Example: a velocity of 4200 gives excess 2200, duration min(2000, 1050) = 1050 ms, and a
      // step of (min(8, 7))² = 49 px per tick. A velocity of -1000 gives excess -1000, duration
      // 500 - 250 = 250 ms, and a step of 5² = 25 px, negated to -25, since -1000 / 1100 is 0 in
      // integer division.
      int excess = Math.abs(velocity) - 2000;
      int duration = Math.min(2000, 500 + excess / 4);
      int step = (int)Math.pow(Math.min(8, excess / 1100 + 5), 2.0);
      step *= direction;

      for(int elapsed = 0; elapsed < duration; elapsed += 10) {
         synchronized(this.listView.lock) {
            // A newer scroll has replaced this one
            if(this.token != this.listView.syncToken) {
               // A replaced task returns false, unless it is still the list's flingTask, in which
               // case it reports success.
               if(this.listView.flingTask != this) {
                  return false;
               } else {
            	   return success;
               }
            }
         }

         int edgeStatus = this.listView.getEdgeStatus(velocity);
         if(edgeStatus != 0) {
        	 listView.finishScrolling(edgeStatus == 1);
            return true;
         }

         publishProgress(step);

         try {
            Thread.sleep(10L);
         } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
         }
      }

      return true;
   }

   @Override
   protected final Boolean doInBackground(Integer ... values) {
      return this.scrollStep(values);
   }

   @Override
   protected final void onPostExecute(Boolean result) {
      // Only a completed or edge-stopped scroll triggers the selection check and leaves fling mode.
      // Input is unblocked either way.
      if(result) {
         this.listView.postSelectionCheck();
         this.listView.finishFling();
      }

      this.listView.unblockInput();
   }

   @Override
   protected final void onProgressUpdate(Integer ... steps) {
      synchronized(this.listView.lock) {
         if(this.token == this.listView.syncToken) {
            this.listView.scrollSelection(steps[0].intValue());
            this.listView.postSelectionCheck();
         }

      }
   }
}
