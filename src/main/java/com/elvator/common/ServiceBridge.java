package com.elvator.common;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import com.elvator.ipc2.SpeakCallback;
import com.elvator.ipc2.SpeakCallbackStub;
import com.elvator.ipc2.SpeakService;

/**
 * Sends speech requests to the bound SpeakService and routes per-request results back on the main
 * thread.
 */
public final class ServiceBridge
{
	private Context context = null;
	private SpeakService service = null;
	private ServiceConnection serviceConnection = null;
	private long lastBindTime = 0;
	/** The last text asked for while unbound, with its callback: spoken once the service is attached. */
	private String pendingText = null;
	private int pendingMode;
	private ResultCallback pendingCallback;
	private final Object lock = new Object();
	/**
	 * Keyed by the request id the service returns; guarded by lock because put and remove run on
	 * different threads.
	 */
	private final SparseArray<ResultCallback> callbacks = new SparseArray<ResultCallback>();
	private final SpeakCallback serviceCallback = new SpeakCallbackStub(){
		@Override
		public final void onEvent(int what, int arg1) {
			// hand the result over to the main thread
			handler.obtainMessage(1, what, arg1).sendToTarget();
		}
	};
	final ServiceHandler handler = new ServiceHandler(this, Looper.getMainLooper());
	
	public final void setContext(Context c){
		context = c;
	}
	
	public final void attach(SpeakService service, Context context, ServiceConnection conn){
		this.context = context;
		this.service = service;
		this.serviceConnection = conn;
		if (service != null && pendingText != null) {
			String text = pendingText;
			pendingText = null;
			sendRequestWithMode(text, pendingMode, pendingCallback);
		}
	}
	
	/**
	 * Returns -1 when not bound (and triggers a bind; the text and its callback wait for the
	 * service) or when the call throws; after a throw the callback is never invoked.
	 */
	private int sendRequestWithMode(String text, int mode, ResultCallback callback){
		int result = -1;
		boolean needResult = callback!=null;
		if(!isServiceBound()){
			pendingText = text;
			pendingMode = mode;
			pendingCallback = callback;
			bindServiceIfNeeded();
			return result;
		}
		try {
			// Held across the call, so a result reported at once finds its callback stored.
			synchronized (lock){
				result = service.speakWithCallback(0, 
						text, mode, needResult?serviceCallback:null);
				if (needResult){
					if (result >= 0)
						callbacks.put(result, callback);
					else
						// request was rejected, report it on the main thread
						handler.obtainMessage(2,
								callback).sendToTarget();
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public final int sendRequest(String text, ResultCallback callback){
		return sendRequestWithMode(text, 2, callback);
	}
	
	public final int sendQueuedRequest(String text, ResultCallback callback){
		return sendRequestWithMode(text, 3, callback);
	}
	
	/**
	 * Each callback fires at most once, since it is removed before being called; unknown ids are
	 * ignored.
	 */
	public final void dispatchResult(int requestId, int state){
		ResultCallback callback = null;
		synchronized(lock){
			callback = callbacks.get(requestId);
			if (callback != null){
				callbacks.remove(requestId);
				callback.onResult(state);
			}
		}
	}
	
	public final boolean isServiceBound(){
		return service != null;
	}
	
	public final SpeakService getService(){
		return service;
	}
	
	/**
	 * Throttles bind attempts to one per 2000 ms so repeated requests while unbound do not flood
	 * bindService.
	 */
	public final void bindServiceIfNeeded(){
		if (service != null || serviceConnection == null || context == null)
			return;
		long now = System.currentTimeMillis();
		if (now - lastBindTime > 2000){
			lastBindTime = System.currentTimeMillis();
			context.bindService(SpeakManager.createSpeakIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	public final void sendCommand(String command){
		boolean bound = isServiceBound();
		if(bound){
			try {
				service.setStringParam(0, command);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else{
			bindServiceIfNeeded();
		}
	}
}
