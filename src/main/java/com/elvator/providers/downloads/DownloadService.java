package com.elvator.providers.downloads;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.elvator.ipc.FileOperation;
import com.elvator.ipc.FileOperationStub;
import com.elvator.ipc.SystemOperation;
import com.elvator.ipc.SystemOperationStub;
import com.elvator.providers.Downloads;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs the download rows: starts a DownloadThread for each pending one, passes pause and delete to
 * running threads, removes deleted rows and their files, and restarts waiting rows when due. Files
 * are written through com.elvator.dmoption's file service when that app is installed.
 */
public class DownloadService extends Service {
    private final Map<Long, DownloadInfo> running = new HashMap<Long, DownloadInfo>();
    /**
     * Static so the static getters can hand the binders to other classes; cleared on disconnect
     * and on destroy.
     */
    private static volatile SystemOperation systemOperation;
    private static volatile FileOperation fileOperation;

    private final Handler handler = new Handler();
    private final Runnable rescan = new Runnable() {
        @Override
        public void run() {
            updateFromProvider();
        }
    };
    private Clock clock;
    private boolean optionBound;

    private final ServiceConnection optionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The descriptor tells which of the two interfaces the binder implements.
                if ("com.elvator.dmoption.IFileOperation".equals(service.getInterfaceDescriptor())) {
                    fileOperation = FileOperationStub.asInterface(service);
                } else {
                    systemOperation = SystemOperationStub.asInterface(service);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            fileOperation = null;
            systemOperation = null;
        }
    };

    static SystemOperation getSystemOperation() {
        return systemOperation;
    }

    static FileOperation getFileOperation() {
        return fileOperation;
    }

    /**
     * True while either remote service is connected.
     */
    static boolean isRemoteWriteEnabled() {
        return fileOperation != null || systemOperation != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        clock = new Clock(this);
        try {
            // Throws when com.elvator.dmoption is not installed, which skips the bind.
            getPackageManager().getPackageInfo("com.elvator.dmoption", 0);
            Intent intent = new Intent("com.android.broadcast.SYSTEM_OPERATION");
            intent.setPackage("com.elvator.dmoption");
            optionBound = bindService(intent, optionConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // without com.elvator.dmoption files are written directly
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(rescan);
        if (optionBound) {
            unbindService(optionConnection);
            fileOperation = null;
            systemOperation = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateFromProvider();
        // Not sticky: the provider starts the service again on every change that affects the
        // tasks.
        return START_NOT_STICKY;
    }

    private void updateFromProvider() {
        // A pending rescan is replaced by the one this scan schedules.
        handler.removeCallbacks(rescan);
        long now = clock.now();
        long nextScan = Long.MAX_VALUE;
        // Tasks whose threads have ended are dropped first, so their rows are handled below as not
        // running.
        for (Iterator<DownloadInfo> it = running.values().iterator(); it.hasNext(); ) {
            if (!it.next().running) {
                it.remove();
            }
        }
        Cursor c = getContentResolver().query(Downloads.ALL_DOWNLOADS_CONTENT_URI, null, null, null, null);
        try {
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndexOrThrow("_id"));
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                int control = c.getInt(c.getColumnIndexOrThrow("control"));
                boolean deleted = c.getInt(c.getColumnIndexOrThrow("deleted")) == 1;
                DownloadInfo info = running.get(id);
                if (info != null) {
                    // Written under the info's lock, so code that synchronizes on it reads a
                    // settled value.
                    synchronized (info) {
                        info.pauseFlag = control;
                    }
                    // 490 is the cancel status that stops the running thread; a rescan follows in
                    // 1 s.
                    if (deleted) {
                        info.status = 490;
                        // the row and file go once the thread has stopped
                        nextScan = Math.min(nextScan, now + 1000);
                    }
                    continue;
                }
                // A deleted task with no thread loses its file now, then its row and its form
                // fields.
                if (deleted) {
                    String path = c.getString(c.getColumnIndexOrThrow("_data"));
                    if (path != null) {
                        new File(path).delete();
                    }
                    getContentResolver().delete(ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI, id), null, null);
                    continue;
                }
                // Skipped are tasks paused by the user (control 1) and every status except 190,
                // 192 and 194 to 196.
                if (control == 1 || (status != 190 && status != 192 && (status < 194 || status > 196))) {
                    continue;
                }
                long startAt = now;
                // A waiting row restarts at lastmod plus method ms, or 30 s when method is 0; e.g.
                // lastmod 100000 and method 0 give 130000.
                if (status >= 194) {
                    int retryAfter = c.getInt(c.getColumnIndexOrThrow("method"));
                    startAt = c.getLong(c.getColumnIndexOrThrow("lastmod")) + (retryAfter > 0 ? retryAfter : 30000L);
                }
                // Rows not yet due only set the earliest time for the next rescan.
                if (startAt > now) {
                    nextScan = Math.min(nextScan, startAt);
                    continue;
                }
                // Registered before the status update, so the scan that update triggers sees the
                // task as running and does not start it twice.
                info = new DownloadInfo(this, c);
                info.running = true;
                running.put(id, info);
                // A row already at 192 starts again without another status write.
                if (status != 192) {
                    ContentValues values = new ContentValues();
                    values.put("status", 192);
                    getContentResolver().update(info.getDownloadUri(), values, null, null);
                }
                new DownloadThread(this, clock, info).start();
            }
        } finally {
            c.close();
        }
        // The service stops only when no thread is running and no row is waiting for a rescan.
        if (nextScan != Long.MAX_VALUE) {
            handler.postDelayed(rescan, nextScan - now);
        } else if (running.isEmpty()) {
            stopSelf();
        }
    }
}
