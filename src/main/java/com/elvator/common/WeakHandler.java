/*
 * A Handler that holds its target only weakly and forwards each message, together with the target,
 * to dispatchMessage. Messages that arrive after the target has been garbage-collected are
 * dropped.
 */
package com.elvator.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler{
	private final WeakReference<T> reference;
	
	/**
	 * Binds to the looper of the thread that constructs it.
	 */
	public WeakHandler(T obj){
		this.reference = new WeakReference<T>(obj);
	}
	
	public WeakHandler(T obj, Looper loop){
		super(loop);
		this.reference = new WeakReference<T>(obj);
	}
	
	@Override
	public final void handleMessage(Message msg){
		final T outerObject = reference.get();
		if (outerObject != null)
			dispatchMessage(msg, outerObject);
	}
	
	/**
	 * Called on the handler's looper, only while the target is still reachable.
	 */
	protected abstract void dispatchMessage(Message msg, T outerObject);
}
