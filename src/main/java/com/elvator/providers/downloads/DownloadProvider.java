package com.elvator.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.elvator.providers.Downloads;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks: a row per download in table downloads, its POST form fields in post_params.
 * Changes notify my_downloads/&lt;id&gt; and start DownloadService, which runs the pending rows.
 */
public final class DownloadProvider extends ContentProvider {
    /**
     * Match codes: 1 my_downloads, 2 one row of it, 3 all_downloads, 4 one row of it, 5 a row's
     * form fields.
     */
    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(Downloads.AUTHORITY, "my_downloads", 1);
        uriMatcher.addURI(Downloads.AUTHORITY, "my_downloads/#", 2);
        uriMatcher.addURI(Downloads.AUTHORITY, "all_downloads", 3);
        uriMatcher.addURI(Downloads.AUTHORITY, "all_downloads/#", 4);
        uriMatcher.addURI(Downloads.AUTHORITY, "all_downloads/#/post_param", 5);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Version 1 with an empty onUpgrade: raising the version leaves the old tables as they
        // are.
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // New rows start pending (190) with total_bytes -1 for an unknown size;
                // DownloadService reads method as the retry delay in ms, 0 meaning 30 s.
                db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, title TEXT,"
                        + " hint TEXT, _data TEXT, mimetype TEXT, etag TEXT, notificationpackage TEXT,"
                        + " status INTEGER DEFAULT 190, control INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0,"
                        + " total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0, lastmod INTEGER,"
                        + " method INTEGER DEFAULT 0, numfailed INTEGER DEFAULT 0, auto_install INTEGER DEFAULT 0,"
                        + " is_post INTEGER DEFAULT 0, md5 TEXT, target_bytes INTEGER DEFAULT 0)");
                // One row per form field, linked by download_id; _id keeps their order.
                db.execSQL("CREATE TABLE post_params (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " download_id INTEGER, name TEXT, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        // Adding form fields to an existing task does not start the service.
        if (match == 5) {
            id = Long.parseLong(uri.getPathSegments().get(1));
            insertPostParams(db, id, values);
        } else if (match == 1 || match == 3) {
            // post_param_ keys are not columns of downloads, so they are taken out of the row and
            // stored in post_params.
            ContentValues row = new ContentValues(values);
            for (String key : values.keySet()) {
                if (key.startsWith("post_param_")) {
                    row.remove(key);
                }
            }
            // lastmod is set here because DownloadService measures retry delays from it.
            row.put("lastmod", System.currentTimeMillis());
            id = db.insert("downloads", null, row);
            insertPostParams(db, id, values);
            // The new row is pending, so the service is started to pick it up.
            startService(getContext());
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        changed(id);
        // Always a my_downloads URI, whichever URI was used for the insert.
        return ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
    }

    private static void insertPostParams(SQLiteDatabase db, long id, ContentValues values) {
        for (String key : values.keySet()) {
            if (key.startsWith("post_param_")) {
                String pair = values.getAsString(key);
                // Split at the first colon: "a:b:c" gives name a and value b:c.
                int colon = pair.indexOf(':');
                ContentValues param = new ContentValues();
                param.put("download_id", id);
                param.put("name", pair.substring(0, colon));
                param.put("value", pair.substring(colon + 1));
                db.insert("post_params", null, param);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Form field queries ignore projection, selection and sort order and always return name,
        // then value.
        if (uriMatcher.match(uri) == 5) {
            return db.query("post_params", new String[] {"name", "value"}, "download_id=?",
                    new String[] {uri.getPathSegments().get(1)}, null, null, "_id");
        }
        List<String> args = new ArrayList<String>();
        Cursor c = db.query("downloads", projection, where(uri, selection, selectionArgs, args),
                args.toArray(new String[0]), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        int count = helper.getWritableDatabase().update("downloads", values,
                where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
        if (count > 0) {
            // An id URI notifies that row, any other URI notifies my_downloads.
            changed(idOf(uri));
            // Only these columns change what the service must do, so progress updates do not start
            // it again.
            if (values.containsKey("status") || values.containsKey("control") || values.containsKey("deleted")) {
                startService(getContext());
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> args = new ArrayList<String>();
        String where = where(uri, selection, selectionArgs, args);
        String[] whereArgs = args.toArray(new String[0]);
        // Form fields go first, while the subquery can still find their downloads rows.
        db.delete("post_params", "download_id IN (SELECT _id FROM downloads WHERE " + where + ")", whereArgs);
        int count = db.delete("downloads", where, whereArgs);
        if (count > 0) {
            changed(idOf(uri));
        }
        return count;
    }

    /**
     * The caller's selection, narrowed to the row id when the URI names one.
     */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        int match = uriMatcher.match(uri);
        if (match != 1 && match != 2 && match != 3 && match != 4) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // "1" matches every row when there is no selection; the caller's text is bracketed so the
        // AND below applies to all of it.
        String where = selection == null ? "1" : "(" + selection + ")";
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        // The id argument goes after the caller's arguments, matching the placeholder order.
        if (match == 2 || match == 4) {
            where += " AND _id=?";
            args.add(uri.getPathSegments().get(1));
        }
        return where;
    }

    private static long idOf(Uri uri) {
        int match = uriMatcher.match(uri);
        // -1 for list URIs, which changed() turns into the my_downloads URI.
        return match == 2 || match == 4 ? Long.parseLong(uri.getPathSegments().get(1)) : -1;
    }

    private void changed(long id) {
        Uri uri = id < 0 ? Downloads.CONTENT_URI : ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(uri, null);
    }

    static void startService(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }
}
