package com.elvator.providers;

import android.content.ContentResolver;

/**
 * The download client of the market's main screens.
 */
public class AppProvider extends DownloadProvider {
    /**
     * Only passes through to DownloadManager.
     */
    public AppProvider(ContentResolver resolver, String packageName) {
        super(resolver, packageName);
    }
}
