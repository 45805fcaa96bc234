/*
 * Contract for a hand detector that takes a raw image buffer with its size, stride, format and
 * rotation, and returns results as a byte array through a callback. It also registers int
 * listeners by type string, and has a teardown call.
 */
package com.valdanor.effect_core_api;

import android.graphics.RectF;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

public interface IGestureDetector {

    void detectHands(ByteArrayCallback callback,
                     ByteBuffer input,
                     int width,
                     int height,
                     int stride,
                     int format,
                     boolean needUpscaling,
                     int maxHandNum,
                     int rotation,
                     boolean parallel);

    void setCallback(String type, IntListener listener);

    void destory();

    interface IntCallback {
        void onInt(int handId);
    }

    interface ByteArrayCallback {

        void onBytes(byte[] array);
    }

    interface IntListener extends IntCallback {
    }

    @Keep
    class HandAttribute {
        /**
         * These defaults (-1 id, zero probability, null box and null points) mark an attribute
         * that no detection has filled.
         */
        public int handId = -1;
        public float handProb = 0.f;
        public RectF handLocations = null;
        public int numPoints = 0;
        public float[] points = null;
        public int classId = 0;
    }
}
