package com.elvator.accessibility;

import com.alibaba.fastjson.JSON;
import com.elvator.common.SpeakManager;

/**
 * One automation step: its type, its parameter (usually the JSON of a CmdNode) and the pause after
 * it. run() hands the step to the screen reader, which performs it.
 */
public class SingleTask {
	private TaskType type;
	private String parameter;
	/**
	 * Pause after the step; it stays 0 unless set.
	 */
	private int delayAfterRun;

	public SingleTask() {
	}

	public SingleTask(TaskType type) {
		this.type = type;
	}

	public SingleTask(TaskType type, String parameter) {
		this.type = type;
		this.parameter = parameter;
	}

	public void run() {
		// Serialized without pretty printing (type, parameter, delayAfterRun) and passed by name
		// to the screen reader.
		SpeakManager.getInstance().runNamedAction(JSON.toJSONString(this, false));
	}

	public TaskType getType() {
		return type;
	}

	public void setType(TaskType type) {
		this.type = type;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public int getDelayAfterRun() {
		return delayAfterRun;
	}

	public void setDelayAfterRun(int delayAfterRun) {
		this.delayAfterRun = delayAfterRun;
	}
}
