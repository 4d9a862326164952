/*
 * Called by KeyEventDispatcher once a key has been held for 1200 ms.
 */
package com.elvator.common.view;

import android.view.KeyEvent;

public interface KeyLongPressListener {
	public boolean onLongPress(int keyCode, KeyEvent event);
}
