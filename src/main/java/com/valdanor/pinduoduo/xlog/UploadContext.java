package com.valdanor.pinduoduo.xlog;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Supplies the per-app parts of an upload. UploadContext.DEFAULT is used unless
 * XlogUpload.setUploadHelper replaces it.
 */
public interface UploadContext {
    /**
     * false refuses the upload and sends a single failure report.
     */
    boolean isSceneAllowed(@NonNull XlogUpload.Scenes scenes);

    /**
     * make the process name
     *
     * @param processName process name
     * @return normalized name
     */
    @NonNull
    String normalizeProcessName(@NonNull String processName);

    /**
     * polyfill current timestamp in millis
     *
     * @return timestamp
     */
    long getTimestamp();

    /**
     * A null or empty value is reported as "".
     */
    @Nullable
    String getMallId();

    /**
     * return true if network state is wifi
     *
     * @return true if network is wifi
     */
    boolean isWifi();

    /**
     * return current user uid
     *
     * @return uid or null
     */
    @Nullable
    String getUid();

    /**
     * return the file name prefix
     *
     * @return prefix
     */
    @NonNull
    String getFileNamePrefix();

    /**
     * authorization token for uploader
     *
     * @return pair of [key, value], return null if no authorization needed
     */
    @Nullable
    Pair<String, String> getToken();

    /**
     * flush the appender
     */
    void flushAppender();

    /**
     * A null or empty value is reported as "".
     */
    @Nullable
    String getPddId();

    /**
     * With these defaults, any request that needs Wi-Fi is refused because isWifi is false. No
     * token header is sent, and ids are reported as "".
     */
    UploadContext DEFAULT = new UploadContext() {
        @Override
        public boolean isSceneAllowed(XlogUpload.Scenes scenes) {
            return XlogDefaultImpl.isSceneAllowed(this, scenes);
        }

        @Override
        public String normalizeProcessName(String processName) {
            return XlogDefaultImpl.normalizeProcessName(this, processName);
        }

        @Override
        public long getTimestamp() {
            // Wall-clock time, which becomes the signed timestamp in each report.
            return System.currentTimeMillis();
        }

        @Nullable
        @Override
        public String getMallId() {
            return null;
        }

        @Override
        public boolean isWifi() {
            return false;
        }

        @Nullable
        @Override
        public String getUid() {
            return null;
        }

        @Override
        public String getFileNamePrefix() {
            return XlogDefaultImpl.getDefaultPrefix(this);
        }

        @Nullable
        @Override
        public Pair<String, String> getToken() {
            return null;
        }

        @Override
        public void flushAppender() {
            XlogDefaultImpl.flushAppender(this);
        }

        @Nullable
        @Override
        public String getPddId() {
            return null;
        }
    };
}
