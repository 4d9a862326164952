/*
 * Base list form that, once the parent onCreate has built mListView, attaches two gesture
 * listeners and a selection callback that forward to hooks. The gesture registered with id 3 calls
 * cancelSelection, an empty instance method that subclasses override. The gesture with id 4 and
 * the selection action call the static, empty onGestureHook and onEnterHook.
 */
package com.elvator.settings.appsmanager;

import android.os.Bundle;
import android.view.MotionEvent;

import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeakManager;
import com.elvator.common.gesture.GestureInfo;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.view.ActionCallback;

public abstract class ADMListActivity extends ListTouchFormActivity {
	private SpeakManager speakManager;

	protected static void onEnterHook() {
	}

	protected static void onGestureHook() {
	}

	protected void cancelSelection() {
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		speakManager = SpeakManager.getInstance();
		// Listeners are registered after super.onCreate because mListView must already exist.
		// Only the normal list exists when GestureSettings is enabled, and mListView is then null.
		if (mListView == null) {
			// Returning here registers nothing, so no hook, cancelSelection included, can fire for
			// this activity.
			return;
		}
		mListView.addGesture(4, new GestureListener() {
			@Override
			public final void onGesture(MotionEvent event, GestureInfo gestureInfo) {
				onGestureHook();
			}
		});
		mListView.addGesture(3, new GestureListener() {
			@Override
			public final void onGesture(MotionEvent event, GestureInfo gestureInfo) {
				cancelSelection();
			}
		});
		mListView.setSelectionListener(new ActionCallback() {
			@Override
			public final void onAction() {
				onEnterHook();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
