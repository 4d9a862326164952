package com.elvator.providers.downloads;

import android.content.Context;

/**
 * The time and the network of the device as the download code sees them.
 */
final class Clock {
    final Context context;

    Clock(Context context) {
        this.context = context;
    }

    /**
     * Wall clock time in ms, the same base as the lastmod column that retry times are measured
     * from.
     */
    long now() {
        return System.currentTimeMillis();
    }
}
