package com.elvator.providers.downloads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.elvator.device.StorageUtil;
import com.elvator.tools.tasks.Conditions;

import java.io.File;
import java.util.Random;

/**
 * Where downloads are saved and whether they can run.
 */
public final class Helpers {
    /**
     * Preference holding the download folder chosen in the download manager.
     */
    public static final String DOWNLOAD_DIR_KEY = "download_dir";

    static Random random = new Random();

    private Helpers() {
    }

    /**
     * Carries the final status code and its message for a save file that cannot be made.
     */
    static final class GenerateSaveFileError extends Exception {
        int mStatus;
        String mMessage;

        GenerateSaveFileError(int status, String message) {
            mStatus = status;
            mMessage = message;
        }
    }

    /**
     * The chosen download folder, by default the 下载 folder of the storage root.
     */
    public static File getDownloadDir(Context context) {
        // A stored preference wins; Conditions supplies the folder only when none has been saved.
        return new File(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(DOWNLOAD_DIR_KEY, Conditions.getDownloadDir(context)));
    }

    /**
     * A new file in the download folder: named by the hint, else by the response or the URL; a name
     * already taken gets "-1", "-2", ... before its extension.
     */
    static String generateSaveFile(Context context, String url, String hint, String contentDisposition,
                                   String contentLocation, String mimeType, int destination,
                                   long contentLength, String extra, String packageName)
            throws GenerateSaveFileError {
        File dir = getDownloadDir(context);
        // An existing folder skips mkdirs; a folder that cannot be made ends with status 492.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new GenerateSaveFileError(492, "unable to create download folder " + dir);
        }
        String name = hint;
        if (name == null && contentDisposition != null) {
            int at = contentDisposition.indexOf("filename=");
            if (at >= 0) {
                // Takes all text after "filename=", drops every double quote and trims, e.g.
                // attachment; filename="a.apk" gives a.apk.
                name = contentDisposition.substring(at + 9).replace("\"", "").trim();
            }
        }
        if (name == null) {
            // Content-Location, when sent, names the file before the URL does; a URL with no path
            // gives no segment.
            name = Uri.parse(contentLocation != null ? contentLocation : url).getLastPathSegment();
        }
        // Also covers an empty name, e.g. a header ending in "filename=".
        if (name == null || name.isEmpty()) {
            name = "downloadfile";
        }
        // dot > 0 keeps a leading dot in the base: ".hidden" has no extension, and "a.tar.gz"
        // splits into "a.tar" and ".gz".
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File file = new File(dir, name);
        // Counts up from 1 to the first free name: with a.apk taken the path is a-1.apk, then
        // a-2.apk; only the path is returned, and no file is created here.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return file.getAbsolutePath();
    }

    static boolean isNetworkReady(Clock clock) {
        ConnectivityManager cm = (ConnectivityManager) clock.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as not ready.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static long getAvailableBytes(File root) {
        // Bytes this process may use on the volume, which can be fewer than the free bytes.
        return root.getUsableSpace();
    }

    /**
     * The storage volume holding the path.
     */
    static File getFilesystemRoot(Context context, String path) {
        // The first volume that prefixes the path wins, so getVolumePaths' order decides between
        // nested volumes; with no match the path's parent folder is returned.
        String[] volumes = StorageUtil.getVolumePaths(context);
        if (volumes != null) {
            for (String volume : volumes) {
                if (path.startsWith(volume)) {
                    return new File(volume);
                }
            }
        }
        return new File(path).getParentFile();
    }
}
