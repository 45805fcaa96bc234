/*
 * Provides an ImageDecoder whose decoding work is done by native methods, after init has loaded
 * their library through BusinessFacade. A successful init sets the public initialized flag, which
 * makes later init calls return at once. The flag stays false when the library is not ready or
 * loading throws, so a later init can try again.
 */
package com.valdanor.pinduoduo.glide.pdic;

import android.content.Context;
import android.graphics.Bitmap;

import com.valdanor.core.log.Logger;

import image.business.BusinessFacade;
import decoder.ImageDecoder;

public class PdicDecoder implements ImageDecoder {

    public boolean initialized = false;

    @Override
    public void init(Context context) {
        if (initialized) {
            return;
        }
        // Throwable is caught, not only Exception, so errors thrown while loading leave the
        // decoder uninitialized instead of propagating to the caller.
        try {
            if (BusinessFacade.isSOFileReady(context, "PdicDecoder")) {
                BusinessFacade.load(context, "PdicDecoder");
                initialized = true;
                Logger.i("Image.PdicDecoder", "lib PdicDecoder has init success");
            }else {
                Logger.e("Image.PdicDecoder", "lib PdicDecoder is not ready");
                initialized = false;
            }
        } catch (Throwable e) {
            Logger.e("Image.PdicDecoder", "loadLibrary PdicDecoder error:" + e);
            initialized = false;
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public native int[] getPdicInfo(byte[] input) throws PdicIOException;

    @Override
    public native int renderFrame(byte[] input, int frameIndex, Bitmap bitmap, int quality) throws PdicIOException;

    public native Bitmap decodeBytesArray(byte[] input, int index) throws PdicIOException;
}
