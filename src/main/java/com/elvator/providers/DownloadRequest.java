package com.elvator.providers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import java.util.List;

/**
 * One download to queue: the URL, the form fields POSTed to it when it is a resolver endpoint (the
 * market answers with the real file URL), the title and the file name.
 */
public class DownloadRequest {
    private final Uri uri;
    private final List<Pair<String, String>> postParams;
    private String title;
    private String fileName;

    /**
     * postParams may be null or empty; the row is then not marked as a POST.
     */
    public DownloadRequest(Uri uri, List<Pair<String, String>> postParams) {
        this.uri = uri;
        this.postParams = postParams;
    }

    public DownloadRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The file is saved under this name in the download folder (Helpers.getDownloadDir) when the
     * download starts.
     */
    public DownloadRequest setDestination(Context context, String fileName, String dirName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Each form field is sent as post_param_<i> = "name:value"; the provider splits it at the
     * first colon, so a name cannot hold ':' while a value can.
     */
    ContentValues toContentValues(String packageName) {
        ContentValues values = new ContentValues();
        values.put("uri", uri.toString());
        values.put("notificationpackage", packageName);
        values.put("title", title);
        values.put("hint", fileName);
        values.put("is_post", postParams != null && !postParams.isEmpty());
        if (postParams != null) {
            for (int i = 0; i < postParams.size(); i++) {
                values.put("post_param_" + i, postParams.get(i).first + ":" + postParams.get(i).second);
            }
        }
        return values;
    }
}
