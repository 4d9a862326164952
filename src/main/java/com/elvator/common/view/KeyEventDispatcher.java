/*
 * Forwards key events to an optional View.OnKeyListener and detects long presses. The first
 * key-down for a key code starts a 1200 ms timer that calls the long-press callback. Repeated
 * key-down events for the same code leave the timer running, and any key-up cancels it.
 */
package com.elvator.common.view;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

public final class KeyEventDispatcher {
	private View.OnKeyListener keyListener;
	KeyLongPressListener longPressCallback;
	private int lastKeyCode;
	Runnable pendingRunnable;

	private Handler handler;
	Object lock;

	public KeyEventDispatcher() {
		lastKeyCode = -1;
		handler = new Handler();
		lock = new byte[0];
	}

	public final void setKeyListener(View.OnKeyListener keyListener) {
		this.keyListener = keyListener;
	}

	public final void setLongPressCallback(KeyLongPressListener longPressCallback) {
		this.longPressCallback = longPressCallback;
	}

	public final boolean handleKeyDown(View view, final int keyCode, final KeyEvent event) {
		// Auto-repeat delivers the same code again, so holding a key keeps the first timer; for
		// example, holding a key for 1.5 seconds fires the callback once, at 1.2 seconds.
		if (lastKeyCode != keyCode) {
			cancelPending();

			lastKeyCode = keyCode;
			if (longPressCallback != null) {
				pendingRunnable = new Runnable() {
					@Override
					public void run() {
						synchronized (lock) {
							// Only the latest timer may fire, so one that was cancelled or
							// replaced runs as a no-op.
							if (pendingRunnable == this) {
								if (longPressCallback != null) {
									longPressCallback.onLongPress(keyCode, event);
								}

								pendingRunnable = null;
							}
						}
					}
				};
				handler.postDelayed(pendingRunnable, 1200);
			}
		}

		return keyListener != null && keyListener.onKey(view, keyCode, event);

	}

	public final boolean handleKeyUp(View view, final int keyCode, final KeyEvent event) {
		cancelPending();
		lastKeyCode = -1;
		return keyListener != null && keyListener.onKey(view, keyCode, event);
	}


	private void cancelPending() {
		synchronized (lock) {
			if (pendingRunnable != null) {
				handler.removeCallbacks(pendingRunnable);
				pendingRunnable = null;
			}
		}
	}
}
