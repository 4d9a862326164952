package com.elvator.providers;

import android.net.Uri;

/**
 * The download table's content URIs and raw status values (HTTP-like codes: 190 pending, 192 running,
 * 193-196 paused or waiting, 200 done, 400-599 failed).
 */
public final class Downloads {
    public static final String AUTHORITY = "com.elvator.market.downloads";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

    /**
     * The provider treats my_downloads and all_downloads as the same table.
     */
    public static final Uri ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/all_downloads");

    private Downloads() {
    }

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    /**
     * Success (2xx) and failure (4xx, 5xx) both count as completed; 190 to 196 do not.
     */
    public static boolean isStatusCompleted(int status) {
        return (status >= 200 && status < 300) || (status >= 400 && status < 600);
    }
}
