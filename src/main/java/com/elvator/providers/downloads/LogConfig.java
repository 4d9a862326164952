package com.elvator.providers.downloads;

/**
 * Switches for the download code's logging.
 */
final class LogConfig {
    /**
     * Both start off; they are mutable statics rather than constants.
     */
    static boolean debug = false;
    static boolean verbose = false;

    private LogConfig() {
    }
}
