/*
 * Maps gesture keys to listeners built by the subclass and installs them on a TouchGestureHandler,
 * registering each pair and then setting itself as the handler's filter.
 */
package com.elvator.common.view;

import android.util.SparseArray;

import com.elvator.common.gesture.GestureFilter;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.TouchGestureHandler;

abstract class SparseGestureMap implements GestureFilter {
	private SparseArray<GestureListener> gestureMap;

	public SparseGestureMap() {
		// Runs from the constructor, before subclass fields are initialized, so createGestureMap
		// must not depend on them.
		gestureMap = createGestureMap();
	}

	abstract protected SparseArray<GestureListener> createGestureMap();

	public void attachTo(TouchGestureHandler gestureHandler) {
		gestureHandler.setFilter(this);
	}

	public void dispatchTo(TouchGestureHandler gestureHandler) {
		for (int i = 0, e = gestureMap.size(); i < e; ++i) {
			gestureHandler.registerListener(gestureMap.keyAt(i), gestureMap.valueAt(i));
		}
	}

	public void setGestureHandler(TouchGestureHandler gestureHandler) {
		dispatchTo(gestureHandler);
		attachTo(gestureHandler);
	}
}
