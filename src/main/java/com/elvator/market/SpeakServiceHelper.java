package com.elvator.market;

import android.content.ServiceConnection;

import com.elvator.common.AppUtil;

/**
 * 市场进程的一次性初始化标志，以及把读屏语音服务交给SpeakManager的连接
 */
public final class SpeakServiceHelper {
	private static SpeakServiceHelper instance;
	private boolean ready = false;

	public static final ServiceConnection connection = AppUtil.speakConnection;

	/**
	 * Created lazily under the class lock so every caller shares one flag.
	 */
	public static synchronized SpeakServiceHelper getInstance() {
		if (instance == null) {
			instance = new SpeakServiceHelper();
		}
		return instance;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * The flag is set once per process and never cleared.
	 */
	public void init() {
		ready = true;
	}
}
