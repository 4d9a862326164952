package com.elvator.providers.downloads;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;

/**
 * Adds a finished download (extra "path") to the media library.
 */
public class ScanningProgress extends IntentService {
    public ScanningProgress() {
        super("ScanningProgress");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Scans one path with no MIME type and no callback; a missing "path" extra passes null.
        MediaScannerConnection.scanFile(this, new String[] {intent.getStringExtra("path")}, null, null);
    }
}
