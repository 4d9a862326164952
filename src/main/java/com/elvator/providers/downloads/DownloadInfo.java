package com.elvator.providers.downloads;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.elvator.market.InstallService;
import com.elvator.providers.Downloads;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One download row as its thread uses it. DownloadService refreshes pauseFlag and cancels (status
 * 490) while the thread runs.
 */
final class DownloadInfo {
    private final Context context;
    long id;
    String uri;
    String hint;
    String title;
    String fileName;
    String mimeType;
    String etag;
    String packageName;
    String extra;
    String md5;
    int status;
    int numFailed;
    int destination;
    /**
     * pauseFlag holds the control column; DownloadService writes it under this object's lock.
     */
    int pauseFlag;
    long totalBytes;
    long currentBytes;
    long targetBytes;
    boolean isPost;
    boolean allowUnknownSize;
    /**
     * Written by the download thread and read by DownloadService, hence volatile; the service
     * drops the task once this is false.
     */
    volatile boolean running;
    private final List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

    /**
     * Reads the row at the cursor's current position, then loads its form fields with a second
     * query.
     */
    DownloadInfo(Context context, Cursor c) {
        this.context = context;
        id = c.getLong(c.getColumnIndexOrThrow("_id"));
        uri = c.getString(c.getColumnIndexOrThrow("uri"));
        hint = c.getString(c.getColumnIndexOrThrow("hint"));
        title = c.getString(c.getColumnIndexOrThrow("title"));
        // _data holds the full path of the file, null until one is chosen.
        fileName = c.getString(c.getColumnIndexOrThrow("_data"));
        mimeType = c.getString(c.getColumnIndexOrThrow("mimetype"));
        etag = c.getString(c.getColumnIndexOrThrow("etag"));
        packageName = c.getString(c.getColumnIndexOrThrow("notificationpackage"));
        md5 = c.getString(c.getColumnIndexOrThrow("md5"));
        status = c.getInt(c.getColumnIndexOrThrow("status"));
        numFailed = c.getInt(c.getColumnIndexOrThrow("numfailed"));
        pauseFlag = c.getInt(c.getColumnIndexOrThrow("control"));
        totalBytes = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
        currentBytes = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
        targetBytes = c.getLong(c.getColumnIndexOrThrow("target_bytes"));
        isPost = c.getInt(c.getColumnIndexOrThrow("is_post")) != 0;
        // Columns 0 and 1 are name and value, in insertion order, as the provider's post_param
        // query returns them.
        Cursor params = context.getContentResolver().query(Uri.withAppendedPath(getDownloadUri(), "post_param"),
                null, null, null, null);
        try {
            while (params.moveToNext()) {
                postParams.add(new BasicNameValuePair(params.getString(0), params.getString(1)));
            }
        } finally {
            params.close();
        }
    }

    Context getContext() {
        return context;
    }

    Uri getDownloadUri() {
        return ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI, id);
    }

    /**
     * 1 when the network can be used, 2 when there is none.
     */
    int checkCanUseNetwork() {
        return Helpers.isNetworkReady(new Clock(context)) ? 1 : 2;
    }

    /**
     * Size limits for mobile networks are not set on this device, so no download waits for them.
     */
    void notifyPauseDueToSize(boolean isWifiRequired) {
    }

    Iterable<Pair<String, String>> getHeaders() {
        return Collections.emptyList();
    }

    List<BasicNameValuePair> getPostParams() {
        return postParams;
    }

    /**
     * Tells the market the download has ended and hands it to InstallService, which installs a
     * finished APK.
     */
    void sendCompletionIntent() {
        // Sent only to the package that queued the task.
        Intent intent = new Intent("com.elvator.action.DOWNLOAD_COMPLETE");
        intent.setPackage(packageName);
        intent.putExtra("extra_download_id", id);
        context.sendBroadcast(intent);
        InstallService.start(context, id);
    }
}
