/*
 * Abstract input for one engine detection call. It carries a raw frame, an optional bitmap or file
 * path, the algorithm type, a scene id defaulting to 1001 and an optional model id. @Keep keeps
 * these classes and members from being removed or renamed by code shrinking.
 */
package com.valdanor.effect.aipin_wrapper.core;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

@Keep
public abstract class EngineInput {
    /**
     * Starts as an empty frame with a null buffer, so getFrame returns an object until setFrame
     * replaces it.
     */
    public @NonNull AipinFrame frame = new AipinFrame();
    public @Nullable Bitmap mBitmap;
    public @Nullable String mPath;
    public int algoType;
    public int sceneId = 1001;
    public @Nullable String modelId;

    public EngineInput() {
    }

    public EngineInput(int algoType, @NonNull AipinFrame frame) {
        this.algoType = algoType;
        this.frame = frame;
    }

    public int getAlgoType() {
        return algoType;
    }

    public @NonNull AipinFrame getFrame() {
        return frame;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setAlgoType(int algoType) {
        this.algoType = algoType;
    }

    public void setFrame(AipinFrame frame) {
        this.frame = frame;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    @Keep
    public static class AipinFrame {
        public ByteBuffer buffer = null;
        public int width;
        public int height;
        public int format;
        public int rotation;
        public int mirror;

        public AipinFrame() {
        }

        public AipinFrame(ByteBuffer buffer, int width, int height, int format, int rotation, int mirror) {
            this.buffer = buffer;
            this.width = width;
            this.height = height;
            this.format = format;
            this.rotation = rotation;
            this.mirror = mirror;
        }
    }
}
