/*
 * Converts an I420 frame to RGBA output by passing the buffers, sizes, rotation and the rgba flag
 * to the foundation's media core.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import app.effect2.Foundations;

public class EMediaCore {

     public void convertI420ToRGBA(byte[] srcData, byte[] dstData, int width, int height, int channels, int frameWidth, int frameHeight, int rotation, boolean rgba) {
        Foundations.foundation().MEDIA_CORE().convert(srcData, dstData, width, height, channels, frameWidth,frameHeight, rotation, rgba);
        }

    }
