/*
 * Callbacks for a URL download: progress, success with the saved file path, failure with an error
 * code, and a cache hit.
 */
package com.valdanor.pinduoduo.effectservice.interfaces;

import androidx.annotation.NonNull;

public interface OnEffectServiceDownloadListener {
    void onProgress(@NonNull String url, int progress);

    void onDownLoadSucc(@NonNull String url, @NonNull String filePath);

    void onDownLoadFailed(@NonNull String url, int errorCode);

    void onHitCache();

    /**
     * Adapter whose onHitCache does nothing, so subclasses only implement the three URL callbacks.
     */
    @Deprecated
    abstract class DefaultOnEffectServiceDownloadListener implements OnEffectServiceDownloadListener {
        @Override
        public void onHitCache() {
            //默认不做任何处理
        }
    }
}
