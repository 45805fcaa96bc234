/*
 * Converts I420 frames to RGBA by passing every argument unchanged to YuvUtils.convertI420ToRgba
 * and returning its int result.
 */
package com.valdanor.pinduoduo.effect.foundation;

import app.effect2.PixelConverter;
import app.media.YuvUtils;

public class MediaCoreImpl implements PixelConverter {
    @Override
    public int convert(byte[] inputData, byte[] outputData, int width, int height, int strideI420Y, int strideRGBA, int rotation, int dataMode, boolean mirror) {
        return YuvUtils.convertI420ToRgba(inputData, outputData, width, height, strideI420Y, strideRGBA, rotation, dataMode, mirror);
    }
}
