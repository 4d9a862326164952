package com.elvator.providers;

import android.content.ContentResolver;

/**
 * The download client as the market's screens hold it.
 */
public class DownloadProvider extends DownloadManager {
    /**
     * Adds nothing to DownloadManager.
     */
    public DownloadProvider(ContentResolver resolver, String packageName) {
        super(resolver, packageName);
    }
}
