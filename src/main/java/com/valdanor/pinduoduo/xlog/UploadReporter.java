package com.valdanor.pinduoduo.xlog;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;

import java.util.Map;

/**
 * Told when an upload is refused for its quota and when an upload starts.
 */
public interface UploadReporter {
    void reportLimited(@NonNull Map<String, String> tags);

    void reportUploadStart(@NonNull XlogUpload.Scenes scenes, @NonNull UploadRequest request, @NonNull Map<String, String> ext);

    /**
     * Writes both events to the log.
     */
    UploadReporter DEFAULT = new UploadReporter() {
        @Override
        public void reportLimited(@NonNull Map<String, String> tags) {
            PLog.i("XlogUploadReporter", "upload limited: %s", tags);
        }

        @Override
        public void reportUploadStart(@NonNull XlogUpload.Scenes scenes, @NonNull UploadRequest request,
                                      @NonNull Map<String, String> ext) {
            PLog.i("XlogUploadReporter", "upload start, scene: %s, uuid: %s, ext: %s", scenes, request.getUuid(), ext);
        }
    };
}
