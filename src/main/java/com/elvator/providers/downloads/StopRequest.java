package com.elvator.providers.downloads;

/**
 * Ends a download with a final status (HTTP-like codes, see Downloads).
 */
final class StopRequest extends Throwable {
    /**
     * Extends Throwable, so a catch of Exception lets it through to its own handler.
     */
    final int mFinalStatus;

    StopRequest(int finalStatus, String message) {
        super(message);
        mFinalStatus = finalStatus;
    }

    StopRequest(int finalStatus, String message, Throwable cause) {
        super(message, cause);
        mFinalStatus = finalStatus;
    }
}
