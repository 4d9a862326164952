/*
 * Callbacks through which KeyLongPressHandler reports short and long presses.
 */
package com.elvator.device;

import android.view.KeyEvent;

public interface KeyPressListener {
	boolean onShortPress(int keyCode);
	boolean onKeyLongPress(int keyCode, KeyEvent event);
}
