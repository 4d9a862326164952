/*
 * Application object that owns the shared pieces of an automation run: a dim-screen wake lock, the
 * TaskWorker thread with its WorkerHandler, the DownloadHandler, and the task now executing, to
 * which download and polling results are routed.
 */
package com.elvator.automationtools;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import com.elvator.common.SpeakManager;
import com.elvator.tools.tasks.IndependentTask;

public class AutomationApplication extends Application {

	private Handler workerHandler;
	PowerManager.WakeLock wakeLock;
	/**
	 * Written on the TaskWorker thread by WorkerHandler and read by DownloadHandler and
	 * reportCurrentTaskResult; volatile makes each write visible to readers on other threads.
	 */
	volatile IndependentTask currentTask = null;

	public static void showMessage(String sMsg) {
		SpeakManager.getInstance().speakText(sMsg);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE resets the user activity timer when the lock is released, so the screen
		// stays on a little after a batch ends.
		wakeLock = mgr.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, "MainApplication");

		HandlerThread taskThread = new HandlerThread("TaskWorker");
		taskThread.start();
		workerHandler = new WorkerHandler(this, taskThread.getLooper());
	}

	public final Handler getWorkerHandler(){
		return workerHandler;
	}

	public final Handler getTaskHandler(){
		return taskHandler;
	}

	final DownloadHandler taskHandler = new DownloadHandler(this);

	final void reportCurrentTaskResult(int loopId, int result) {
		// Reading the field once keeps the null check and the call on the same task, even if
		// another thread clears the field in between.
		IndependentTask task = currentTask;
		if (task != null) {
			task.signalLoopTaskComplete(loopId, result);
		}
	}
}
