/*
 * Read-only GestureLibrary backed by a raw resource: load reads the gesture store from the
 * resource through a weakly held context, and save always returns false. load returns false when
 * the context has been collected or when reading fails, and a read failure is logged with the
 * resource name.
 */
package com.elvator.common.gesture;

import android.content.Context;
import android.gesture.GestureLibrary;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Loads a gesture library from a raw resource.
 */
final class ResourceGestureLibrary extends GestureLibrary {
    /**
     * Held weakly so the library does not keep the context alive; once the context is collected,
     * load can only return false.
     */
    private final WeakReference<Context> contextRef;
    private final int resId;

    public ResourceGestureLibrary(Context context, int res) {
        this.contextRef = new WeakReference<Context>(context);
        this.resId = res;
    }

    @Override
    public final boolean save() {
        return false;
    }

    @Override
    public final boolean load() {
        Context context = contextRef.get();
        if (context != null) {
            InputStream in = context.getResources().openRawResource(resId);
            try {
                mStore.load(in);
                return true;
            } catch (IOException e) {
                Log.d("Gestures", "Could not load the gesture library from raw resource "
                        + context.getResources().getResourceName(resId), e);
            }
        }
        return false;
    }
}
