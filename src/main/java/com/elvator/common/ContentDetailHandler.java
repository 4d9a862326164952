package com.elvator.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Holds a strong reference to the view, unlike WeakHandler.
 */
@SuppressLint("HandlerLeak")
final class ContentDetailHandler extends Handler
{
	final ContentDetailView view;
	
	ContentDetailHandler(ContentDetailView view)
	{
		this.view = view;
	}
	
	public final void handleMessage(Message msg)
	{
		if (msg.what == 1)
		{
			// A lone tap: the tap counter starts over and the character is explained.
			view.tapCount = 0;
			// Assumes cursorIndex is inside contentText; charAt throws otherwise.
			view.explainChar(view.contentText.charAt(view.cursorIndex));
		}
		else if ((msg.what == 2) && (!view.gestureActive))
		{
			view.gestureActive = true;
			view.handleLongPress();
		}
	}
}
