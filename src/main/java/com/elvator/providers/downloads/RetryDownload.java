package com.elvator.providers.downloads;

/**
 * Sends the download back to a new request (after a redirect, or for an APK whose mirror redirects).
 */
final class RetryDownload extends Throwable {
    /**
     * True only when the one-argument constructor was given true.
     */
    private final boolean apkSizeError;

    RetryDownload() {
        this(false);
    }

    RetryDownload(boolean apkSizeError) {
        this.apkSizeError = apkSizeError;
    }

    boolean isApkSizeError() {
        return apkSizeError;
    }
}
