/*
 * Wraps a native segmentation handle held in nativePtr, which every native call receives and which
 * zero marks as absent. segment passes the frames to native detect and wraps each returned byte
 * array in a ByteBuffer, getModelStats forwards its arrays to native code, and close releases the
 * handle.
 */
package com.valdanor.almighty.seg;

import support.lib.almighty.detector.BodyDetector;

import java.nio.ByteBuffer;

public class BodyDetectorJniPnn implements BodyDetector {
    private native byte[][] detect(long nativePtr, ByteBuffer[] frames);
    private native boolean close(long nativePtr);

    private long nativePtr = 0;

    @Override
    public boolean getModelStats(String[] inputName, float[] inputValues, int[] outputName, int[] outputValues) {
        return getModelStatsNative(nativePtr, inputName, inputValues, outputName, outputValues);
    }

    @Override
    public ByteBuffer[] segment(ByteBuffer[] frames) {
        if (nativePtr == 0) {
            return null;
        }
        byte[][] bytes = detect(nativePtr, frames);
        // Null or empty native output gives null, so callers never receive an empty array.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        ByteBuffer[] buffer = new ByteBuffer[bytes.length];
        for (int i = 0; i < bytes.length; ++i) {
            buffer[i] = ByteBuffer.wrap(bytes[i]);
        }
        return buffer;
    }

    public boolean close() {
        if (nativePtr == 0) {
            return false;
        }
        boolean result = close(nativePtr);
        // The pointer is zeroed only after native close succeeds, so a failed close can be
        // retried.
        if (result) {
            nativePtr = 0;
        }
        return result;
    }

    private native boolean getModelStatsNative(long nativePtr, String[] inputName, float[] inputValues, int[] outputName, int[] outputValues);
}
