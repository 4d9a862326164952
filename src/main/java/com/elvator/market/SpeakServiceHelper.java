package com.elvator.market;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elvator.common.SpeakManager;
import com.elvator.ipc2.SpeakServiceStub;

/**
 * 市场进程的一次性初始化标志，以及把读屏语音服务交给SpeakManager的连接
 */
public final class SpeakServiceHelper {
	private static SpeakServiceHelper instance;
	private boolean ready = false;

	public static final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			SpeakManager.getInstance().bindService(SpeakServiceStub.asInterface(service), null, this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			SpeakManager.getInstance().bindService(null, null, this);
		}
	};

	public static synchronized SpeakServiceHelper getInstance() {
		if (instance == null) {
			instance = new SpeakServiceHelper();
		}
		return instance;
	}

	public boolean isReady() {
		return ready;
	}

	public void init() {
		ready = true;
	}
}
