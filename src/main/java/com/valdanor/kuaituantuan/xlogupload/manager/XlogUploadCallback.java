package com.valdanor.kuaituantuan.xlogupload.manager;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * One upload reports onStart first, then a single onEnd with the overall result.
 */
public interface XlogUploadCallback {
    void onStart();

    /**
     * @param allFilesUploadSuccessFlag All file uploaded or not
     * @param sucFileDownLoadUrls       download url
     * @param failFileErrorMsgs         error msg
     */
    void onEnd(boolean allFilesUploadSuccessFlag, @Nullable List<String> sucFileDownLoadUrls, @Nullable List<String> failFileErrorMsgs);
}
