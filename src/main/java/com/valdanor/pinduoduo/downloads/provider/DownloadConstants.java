package com.valdanor.pinduoduo.downloads.provider;

/**
 * Switches of the download provider.
 */
final class DownloadConstants {
    /** Verbose logging of the broadcasts the receiver handles. */
    static final boolean DEBUG = false;

    private DownloadConstants() {
    }
}
