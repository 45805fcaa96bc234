/*
 * Declares an engine lifecycle: initAndWait or preload with a config JSON and model path plus an
 * optional callback, then detect on worker threads over two bitmaps, then deInitAndWait.
 */
package com.valdanor.algorithm.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.effect.aipin_wrapper.core.IAipinInitAndWaitCallback;
import com.valdanor.effect.aipin_wrapper.faceSwap.FaceSwapEngineOutput;

/**
 * 单次推理功能
 */
public interface IFaceSwapEngine {
    void initAndWait(@NonNull String configJson, @NonNull String modelPath, @Nullable IAipinInitAndWaitCallback callback);

    void preload(@NonNull String configJson, @NonNull String modelPath , @Nullable IAipinInitAndWaitCallback callback);

    @WorkerThread
    FaceSwapEngineOutput detect(@NonNull Bitmap image, @NonNull Bitmap tmpImage);

    /**
     * Same detection, but also takes optional pose arrays, and either of them may be null.
     */
    @WorkerThread
    FaceSwapEngineOutput detect(@NonNull Bitmap image, @NonNull Bitmap tmpImage, @Nullable float[] image_pose, @Nullable float[] tmp_pose);

    void deInitAndWait();
}
