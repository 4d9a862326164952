package com.elvator.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvator.market.MarketUtils;
import com.elvator.providers.DownloadManager;

/**
 * Queues the download of an app by package name for other parts and apps (extras "package",
 * "title", "filename"); the finished APK is installed by InstallService.
 */
public class AddMessionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start queues one download; stopSelf(startId) stops only once no later start is
        // pending.
        MarketUtils.enqueueApkDownload(this, new DownloadManager(getContentResolver(), getPackageName()),
                intent.getStringExtra("package"), intent.getStringExtra("title"),
                intent.getStringExtra("filename"), 1);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
