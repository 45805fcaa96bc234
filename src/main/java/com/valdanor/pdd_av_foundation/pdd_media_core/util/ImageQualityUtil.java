/*
 * Declares native bindings: create returns a long handle from a model directory, and detect and
 * release take that handle first.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.util;

public class ImageQualityUtil {

    private native long _createPaiSDK(String modelDir);
    private native void _releasePaiSDK(long detectPtr);
    private native int _detectImageQuality(long detectPtr, int finalWidth, int finalHeight, int bytesPerRow,
                                               byte[] nv21, int rotation, int maxResolution);
}
