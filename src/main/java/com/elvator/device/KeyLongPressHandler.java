/*
 * Tells short key presses from long ones. handleKeyDown posts a long-press task due at 1000 ms and
 * an empty message whose what is the key code, due at 230 ms. handleKeyUp cancels the long-press
 * task. It reports a short press only while that message is still queued, that is, when the key
 * was released within 230 ms.
 */
package com.elvator.device;

import android.os.Handler;
import android.view.KeyEvent;

public final class KeyLongPressHandler {
	protected Object lock = new byte[]{};
	protected long lastDownTime;
	protected int pendingKeyCode = -1;
	protected Runnable pendingTask;
	protected KeyPressListener listener;
	protected Handler handler = new Handler();
	
	public final void setListener(KeyPressListener listener){
		this.listener = listener;
	}
	
	private void cancelPendingLongPress() {
		synchronized (lock) {
			if (pendingTask != null) {
				handler.removeCallbacks(pendingTask);
				pendingTask = null;
			}
		}
	}
	
	public final boolean handleKeyUp(int keyCode) {
		cancelPendingLongPress();
		pendingKeyCode = -1;
		
		if(handler.hasMessages(keyCode)){
			handler.removeMessages(keyCode);
			// The message is only queued when a listener was set at key-down.
			return listener.onShortPress(keyCode);
		}
		return false;
	}
	
	public final boolean handleKeyDown(final int keyCode,	final KeyEvent event) {
		// A repeat down event for a key that is still held, or a second call with the same event,
		// is ignored. Neither restarts the timers.
		if (pendingKeyCode == keyCode || lastDownTime == event.getDownTime()) {
			return false;
		}

		lastDownTime = event.getDownTime();
		cancelPendingLongPress();
		pendingKeyCode = keyCode;

		if (listener != null){
			pendingTask = new Runnable() {
				public final void run() {
					synchronized (lock) {
						// Comparing against this keeps a task that was cancelled or replaced by a
						// newer key-down from firing.
						if (pendingTask == this) {
							if(listener!=null){
								listener.onKeyLongPress(keyCode, event);
							}
							pendingTask = null;
						}
					}
				}
			};
			handler.postDelayed(pendingTask, 1000L);
			handler.sendEmptyMessageDelayed(keyCode, 230L);
		}
		
		return false;
	}
}
