/*
 * Callbacks for one effect download: progress, success, or failure with an error code. Each
 * callback gets the effect data, which may be null.
 */
package com.valdanor.pinduoduo.effectservice.interfaces;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;

public interface OnEffectDownloadListener {

    void onProgress(@Nullable VideoEffectData videoEffect, int process);

    void onDownLoadSucc(@Nullable VideoEffectData videoEffect);

    void onDownLoadFailed(@Nullable VideoEffectData videoEffect, int errorCode);

}
