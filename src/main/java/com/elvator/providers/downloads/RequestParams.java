package com.elvator.providers.downloads;

/**
 * What one HTTP request of a download has learnt: bytes so far, the response headers, resume state.
 */
final class RequestParams {
    int bytesRead;
    String etag;
    boolean resuming;
    /**
     * Header values stay as text, as the response sent them.
     */
    String contentLength;
    String contentDisposition;
    String contentLocation;
    long lastProgressBytes;
    long lastProgressTime;
}
