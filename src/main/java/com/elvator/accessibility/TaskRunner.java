/*
 * Runs a list of SingleTask objects one at a time on a Handler. After each task it waits that
 * task's getDelayAfterRun() before posting the next.
 */
package com.elvator.accessibility;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class TaskRunner {
	/**
	 * All three statics are shared by every runner. Calling run on another instance makes the
	 * single runnable switch to that instance's list.
	 */
	static TaskRunner currentTaskRunner;
	static Handler handler = new Handler();
	static Runnable runnable = new Runnable() {
		public void run() {
			// run must only start once at least one task has been added; otherwise taskList is
			// null or empty here.
			SingleTask task = TaskRunner.currentTaskRunner.taskList.get(TaskRunner.currentTaskRunner.currentTaskIndex);
			task.run();
			++TaskRunner.currentTaskRunner.currentTaskIndex;
			if(TaskRunner.currentTaskRunner.currentTaskIndex < TaskRunner.currentTaskRunner.taskList.size()){
				TaskRunner.handler.postDelayed(TaskRunner.runnable, task.getDelayAfterRun());
			}
		}
	};
	
	List<SingleTask> taskList;
	int currentTaskIndex;
	
	public int addTask(SingleTask task){
		if(this.taskList == null){
			this.taskList = new ArrayList<SingleTask>();
		}
		this.taskList.add(task);
		return this.taskList.size();
	}

	public void removeAllTasks(){		
		if(this.taskList !=null){
			this.taskList.clear();
		}
	}	
	
	public void run(){
		// Dropping any pending post first stops a sequence that is still running, so the list
		// restarts cleanly at index 0.
		handler.removeCallbacks(runnable);
		currentTaskRunner = this;
		currentTaskIndex = 0;
		handler.post(runnable);
	}
}
