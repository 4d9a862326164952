package com.elvator.automationtools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.elvator.common.SpeakManager;
import com.elvator.ipc2.SpeakServiceStub;
import com.elvator.tools.tasks.GetTaskDescRequest;
import com.elvator.tools.tasks.IndependentTask;

import java.util.List;

/**
 * Start of the automation tool: binds the screen reader's service, then fetches the task
 * descriptions on a worker thread and hands them to the application's task worker (message 1),
 * which runs them and speaks the summary.
 */
public class AutomationStartActivity extends Activity implements ServiceConnection {

	private boolean started = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService(SpeakManager.createSpeakIntent(), this, BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		SpeakManager.getInstance().bindService(SpeakServiceStub.asInterface(service), this, this);
		// Each reconnect rebinds SpeakManager, but the tasks are fetched only once per activity
		// instance.
		if (started) {
			return;
		}
		started = true;
		// The fetch runs on its own thread so it does not hold up the main thread.
		new Thread(new Runnable() {
			public void run() {
				List<IndependentTask> tasks = new GetTaskDescRequest(AutomationStartActivity.this).getAllTasks();
				// Null means the fetch failed, and the message asks the user to check the network
				// and try again.
				if (tasks == null) {
					AutomationApplication.showMessage("获取任务失败，请检查网络后再试！");
					return;
				}
				// Each task gets this activity before the list goes to the worker as message 1.
				for (IndependentTask task : tasks) {
					task.setActivity(AutomationStartActivity.this);
				}
				((AutomationApplication) getApplication()).getWorkerHandler().obtainMessage(1, new Object[] {tasks}).sendToTarget();
			}
		}, "TaskFetcher").start();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// On disconnect the service is cleared in SpeakManager, so no stale binder is kept.
		SpeakManager.getInstance().bindService(null, this, this);
	}

	@Override
	protected void onDestroy() {
		unbindService(this);
		super.onDestroy();
	}
}
