/*
 * Runs a batch of automation tasks in order on the TaskWorker thread when it receives message 1,
 * whose obj is an Object array with the task list first. While the batch runs, it holds the wake
 * lock and turns two SpeakManager options off. Afterwards it restores them, releases the lock,
 * speaks a fixed completion or error message and sends message 1100 with the same arguments to
 * taskHandler. Each running task is published in outerApp.currentTask so that DownloadHandler can
 * report results to it.
 */
package com.elvator.automationtools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvator.common.SpeakManager;
import com.elvator.tools.tasks.Conditions;
import com.elvator.tools.tasks.IndependentTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class WorkerHandler extends Handler {

	WorkerHandler(AutomationApplication outer, Looper looper) {
		super(looper);
		this.outerApp = outer;
	}
	@Override
	@SuppressWarnings("unchecked")
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case(1):
			// The list in args[0] is reordered in place, so it must support Iterator.remove and
			// addAll at an index, and the sender sees the new order.
			Object[] args = (Object[])msg.obj;
			List<IndependentTask> taskList = (List<IndependentTask>)args[0];
			// Acquired only if it is not already held, matching the single release at the end of
			// the batch.
			if(!outerApp.wakeLock.isHeld()) {
				outerApp.wakeLock.acquire();
			}
			// Temporarily switch these options off while the tasks run
			boolean firstOpenInputMethod = SpeakManager.getInstance().queryBoolean("FirstOpenInputMethod", true);
			SpeakManager.getInstance().setBooleanOption("FirstOpenInputMethod", false);
			boolean lruAFEnable = SpeakManager.getInstance().queryBoolean("LruAFEnable", true);
			SpeakManager.getInstance().setBooleanOption("LruAFEnable", false);
			boolean installFailed = false;
			List<IndependentTask> prepareTasks = new ArrayList<IndependentTask>();
			Iterator<IndependentTask> iterator = taskList.iterator();
			while (iterator.hasNext()) {
				IndependentTask task = iterator.next();
				int prepareId = task.getPrepareId();
				// Tasks whose prepare id lies in the inclusive range PREPARED_TASK_MIN to
				// PREPARED_TASK_MAX are pulled out, keeping their relative order.
				if(prepareId >= Conditions.PREPARED_TASK_MIN && prepareId <= Conditions.PREPARED_TASK_MAX) {
					iterator.remove();
					prepareTasks.add(task);
				}
			}

			// Move the extracted tasks behind the leading tasks of group 0
			if(!prepareTasks.isEmpty()) {
				Iterator<IndependentTask> iterator1 = taskList.iterator();
				// pos counts the leading tasks in group GID_DMPHONEAPP and stops at the first
				// other one. For [A, B, D] with A and B in that group, pos is 2, and prepared task
				// C gives [A, B, C, D]. If none lead, the prepared tasks go first.
				int pos = 0;
				while(iterator1.hasNext()) {
					int groupId = Conditions.getGroupIdByTaskId(iterator1.next().getTaskId());
					if (groupId == Conditions.GID_DMPHONEAPP)
						pos++;
					else
						break;
				}
				taskList.addAll(pos, prepareTasks);
			}

			for(int i = 0; i < taskList.size(); ++i) {
				this.outerApp.currentTask = taskList.get(i);
				int loopId = this.outerApp.currentTask.getLoopId();
				// When the service is not yet enabled, a DownloadHandler poll is scheduled 2000 ms
				// ahead, before the task runs. That poll reports to whichever task is current when
				// the service becomes enabled.
				if((loopId == Conditions.IS_ACCESSIBILITY_ENABLED || loopId == Conditions.IS_ACCESSIBILITY_SERVICE_ENABLED)
					&& !Conditions.ifByID(this.outerApp, Conditions.IS_ACCESSIBILITY_SERVICE_ENABLED)) {
					this.outerApp.taskHandler.sendEmptyMessageDelayed(1200, 2000);
				} 
				if(this.outerApp.currentTask.execute(SpeakManager.getInstance())) {
					// A successful task gets check state 2 if it ignores the check state,
					// otherwise 1. A failed install task stops the whole batch and selects the
					// error message, while other failures move on to the next task.
					this.outerApp.currentTask.setCheckState(this.outerApp.currentTask.isIgnoreCheckState() ? 2 : 1);
				} else if(Conditions.isInstallTask(loopId)) {
					installFailed = true;
					break;
				}
				outerApp.currentTask = null;
			}
			// Cleared again because the break out of the loop skips the per-task reset.
			outerApp.currentTask = null;
			// Restored only when they were true before; a false value is already in place because
			// both options were set to false.
			if(lruAFEnable){
				SpeakManager.getInstance().setBooleanOption("LruAFEnable", lruAFEnable);
			}
			if(firstOpenInputMethod){
				SpeakManager.getInstance().setBooleanOption("FirstOpenInputMethod", firstOpenInputMethod);
			}
			if(outerApp.wakeLock.isHeld()) {
				outerApp.wakeLock.release();
			}
			SpeakManager.getInstance().queueSpeakText(installFailed ? "\u4e0b\u8f7d\u5b89\u88c5\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01" : "\u81ea\u52a8\u5316\u914d\u7f6e\u5b8c\u6210");
			// The original args array, now holding the reordered list, is passed on as message
			// 1100.
			outerApp.taskHandler.obtainMessage(1100, args).sendToTarget();
			break;
		}
	}

	final AutomationApplication outerApp;
}
