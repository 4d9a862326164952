/*
 * Runs ServiceBridge messages on the looper it is given. what 1 passes a request id and state to
 * dispatchResult; what 2 reports state 10 to the callback of a rejected request.
 */
package com.elvator.common;

import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends WeakHandler<ServiceBridge>{
	public ServiceHandler(ServiceBridge outerObject, Looper loop){
		super(outerObject, loop);
	}
	@Override
	protected final void dispatchMessage(Message msg, ServiceBridge bridge){
		switch (msg.what){
		case 1: // result from the service
			bridge.dispatchResult(msg.arg1, msg.arg2);
			break;
		case 2: // request was not accepted
			ResultCallback callback = (ResultCallback) msg.obj;
			if (callback != null)
				callback.onResult(10);
			break;
		}
	}
}
