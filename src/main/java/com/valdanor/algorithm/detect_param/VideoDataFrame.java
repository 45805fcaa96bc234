/*
 * Carries one raw video frame: a format code, pixel buffer, size, rotation and mirror setting, and
 * the five-argument constructor fills in the mirror setting.
 */
package com.valdanor.algorithm.detect_param;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * 视频数据帧
 */
@Keep
public class VideoDataFrame {

    public int mVideoFormat;

    public ByteBuffer mVideoBuffer;

    public int mWidth;

    public int mHeight;

    public int mRotation;

    /**
     * This is the only field fixed after construction; the others are public and mutable.
     */
    public final int mMirrorConfig;

    public VideoDataFrame(int videoFormat, ByteBuffer videoBuffer, int width, int height, int rotation) {
        // Delegates with MirrorConfig.DEFAULT, which is -1.
        this(videoFormat, videoBuffer, width, height, rotation, MirrorConfig.DEFAULT);
    }

    public VideoDataFrame(int videoFormat, ByteBuffer videoBuffer, int width, int height, int rotation, @MirrorConfig int mirrorConfig) {
        mVideoFormat = videoFormat;
        // The buffer is stored by reference, not copied.
        mVideoBuffer = videoBuffer;
        mWidth = width;
        mHeight = height;
        mRotation = rotation;
        mMirrorConfig = mirrorConfig;
    }

    public @interface MirrorConfig {
        /**
         * 强制关闭镜像
         */
        int CLOSE_MIRROR = 0;

        /**
         * 强制打开镜像
         */
        int OPEN_MIRROR = 1;

        /**
         * 默认
         */
        int DEFAULT = -1;
    }
}
