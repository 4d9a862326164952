package com.elvator.common.gesture;

import android.gesture.Gesture;
import android.gesture.GestureStore;
import android.gesture.Prediction;

import java.util.ArrayList;

/**
 * Base of a gesture library: a GestureStore that subclasses load, matched with orientation style 8
 * and the stroke order taken into account.
 */
abstract class RecognizerBase {
	protected final GestureStore store = new GestureStore();

	public abstract boolean load();

	final void prepare() {
		// 8 is GestureStore's hidden ORIENTATION_SENSITIVE_8.
		store.setOrientationStyle(8);
	}

	final void configure() {
		store.setSequenceType(GestureStore.SEQUENCE_SENSITIVE);
	}

	final ArrayList<Prediction> recognize(Gesture gesture) {
		return store.recognize(gesture);
	}
}
