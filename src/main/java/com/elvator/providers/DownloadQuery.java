package com.elvator.providers;

import java.util.ArrayList;
import java.util.List;

/**
 * Which download tasks DownloadManager.query returns: by ids, by the package that queued them.
 */
public final class DownloadQuery {
    private long[] ids;
    private String packageName;

    public DownloadQuery setFilterById(long... ids) {
        this.ids = ids;
        return this;
    }

    public DownloadQuery setFilterByPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * Deleted tasks are always excluded; each filter that is set adds one AND clause.
     */
    String getSelection() {
        StringBuilder sb = new StringBuilder("deleted=0");
        if (ids != null) {
            sb.append(" AND ").append(getIdSelection(ids));
        }
        if (packageName != null) {
            sb.append(" AND notificationpackage=?");
        }
        return sb.toString();
    }

    /**
     * The order matches getSelection: the ids first, then the package name.
     */
    String[] getSelectionArgs() {
        List<String> args = new ArrayList<String>();
        if (ids != null) {
            for (long id : ids) {
                args.add(String.valueOf(id));
            }
        }
        if (packageName != null) {
            args.add(packageName);
        }
        return args.toArray(new String[0]);
    }

    /**
     * One placeholder per id, e.g. three ids give "_id IN (?,?,?)".
     */
    static String getIdSelection(long[] ids) {
        StringBuilder sb = new StringBuilder("_id IN (");
        for (int i = 0; i < ids.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(')').toString();
    }
}
