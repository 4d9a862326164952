package com.elvator.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;

/**
 * Client of the download provider for one package: queues downloads, reads them with the public
 * columns and statuses (1 pending, 2 running, 4 paused, 8 successful, 16 failed), removes them.
 */
public class DownloadManager {
    /**
     * The order must match the row built in query: status holds the public value and reason the
     * raw one.
     */
    private static final String[] COLUMNS = {"_id", "title", "uri", "status", "reason", "total_size",
            "bytes_so_far", "last_modified_timestamp", "local_uri", "local_filename", "media_type"};

    private final ContentResolver resolver;
    private final String packageName;

    public DownloadManager(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    public long enqueue(DownloadRequest request) {
        // The provider returns my_downloads/<id>, so the last path segment is the new task id.
        Uri downloadUri = resolver.insert(Downloads.CONTENT_URI, request.toContentValues(packageName));
        return Long.parseLong(downloadUri.getLastPathSegment());
    }

    public Cursor query(DownloadQuery query) {
        // Rows come back by ascending id; a null cursor from the resolver is returned as null.
        Cursor c = resolver.query(Downloads.CONTENT_URI, null, query.getSelection(),
                query.getSelectionArgs(), "_id");
        if (c == null) {
            return null;
        }
        MatrixCursor result = new MatrixCursor(COLUMNS);
        try {
            while (c.moveToNext()) {
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                // local_uri is a file URI built from _data and stays null until the task has a
                // path.
                String path = c.getString(c.getColumnIndexOrThrow("_data"));
                result.addRow(new Object[] {c.getLong(c.getColumnIndexOrThrow("_id")),
                        c.getString(c.getColumnIndexOrThrow("title")),
                        c.getString(c.getColumnIndexOrThrow("uri")), translateStatus(status), status,
                        c.getLong(c.getColumnIndexOrThrow("total_bytes")),
                        c.getLong(c.getColumnIndexOrThrow("current_bytes")),
                        c.getLong(c.getColumnIndexOrThrow("lastmod")),
                        path == null ? null : Uri.fromFile(new File(path)).toString(), path,
                        c.getString(c.getColumnIndexOrThrow("mimetype"))});
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Marks the tasks deleted; the download service stops them and removes their files and rows.
     */
    public void removeDownloads(long... ids) {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        // One argument per id, in the same order as the placeholders from getIdSelection.
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        resolver.update(Downloads.CONTENT_URI, values, DownloadQuery.getIdSelection(ids), args);
    }

    /**
     * Raw codes map to public statuses, e.g. 195 gives 4 (paused) and 404 gives 16 (failed); any
     * code not listed counts as failed.
     */
    private static int translateStatus(int status) {
        if (status == 190) {
            return 1;
        } else if (status == 192) {
            return 2;
        } else if (status >= 193 && status <= 196) {
            return 4;
        } else if (status == 200) {
            return 8;
        }
        return 16;
    }
}
