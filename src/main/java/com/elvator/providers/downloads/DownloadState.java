package com.elvator.providers.downloads;

import java.io.OutputStream;

/**
 * The state of a download while its thread runs, written back to the row when it ends.
 */
final class DownloadState {
    String url;
    String filename;
    String mimeType;
    OutputStream outputStream;
    boolean retry;
    int retryAfter;
    int redirectCount;
    String redirectUri;
    boolean hasData;
    boolean needsResolve;
    /**
     * Starts at -1, so a state made from a row holds no file handle yet.
     */
    int fileHandle = -1;

    DownloadState(DownloadInfo info) {
        url = info.uri;
        filename = info.fileName;
        mimeType = DownloadThread.normalizeMimeType(info.mimeType);
        // A POST download starts out needing its request resolved.
        needsResolve = info.isPost;
    }
}
