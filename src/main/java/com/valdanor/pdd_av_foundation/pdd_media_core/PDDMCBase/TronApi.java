/*
 * Loads the native media libraries at most once per process and wraps native routines for image
 * conversion, PSNR, buffer copying and HEVC extradata. Every public wrapper first calls
 * loadTronLib, so the first call triggers loading. If loading fails, a wrapper returns an error
 * value or returns early without reaching native code. Loading uses double-checked locking on the
 * volatile sIsLibLoaded flag under the TronApi class lock, and sLoadFailedCode records which step
 * was running when an attempt stopped.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCBase;

import android.util.Log;

import androidx.annotation.Nullable;

import app.geometry.LibraryLoader;
import com.valdanor.core.log.Logger;
import com.valdanor.pdd_av_foundation.pdd_media_core.util.ByteArrayDumper;
import tron.av.TronAvLoader;

import java.nio.ByteBuffer;

public class TronApi {


    private static final String TAG = "TronApi";
    /**
     * Default loader: hands the bare name to System.loadLibrary, which on Android resolves it to
     * the file lib<name>.so.
     */
    private static final LibraryLoader sLocalLibLoader = new LibraryLoader() {
        @Override
        public void loadLibrary(String fullLibraryName) throws UnsatisfiedLinkError, SecurityException {
            System.loadLibrary(fullLibraryName);
        }
    };

    private static volatile boolean sIsLibLoaded = false;
    /**
     * Zero before any attempt or after a successful load; otherwise the LOAD_*_FAILED code of the
     * step that threw or returned false.
     */
    private static volatile int sLoadFailedCode = 0;


    /**
     * Steps run in the order CPP (2), TRONAV (4), YUV (3), AUDIOENGINE (5), TRONKIT (6), so the
     * numeric order differs from the step order.
     */
    public static final int LOAD_CPP_FAILED = 2;
    public static final int LOAD_YUV_FAILED = 3;
    public static final int LOAD_TRONAV_FAILED = 4;
    public static final int LOAD_AUDIOENGINE_FAILED = 5;
    public static final int LOAD_TRONKIT_FAILED = 6;

    public static class Resampler {
        /**
         * Stays 0 in this class; newResampler only creates an instance and never sets the handle.
         */
        public long nativeHandle = 0;
    }

    public static int getLoadFailedCode() {
        return sLoadFailedCode;
    }

    private static native int _convertNv21ToRGBA(byte[] src, byte[] dst, int width, int height, int cropLeft, int cropTop, int cropWidth, int cropHeight, boolean codecAdaptFix);
    private static native int _convertI420ToRGBA(byte[] src, byte[] dst, int width, int height, int cropLeft, int cropTop, int cropWidth, int cropHeight, boolean codecAdaptFix);
    private static native void _convertRGBAToI420(byte[] src, byte[] dst, int width, int height, int stride);


    private static native void _calcPSNR(int width, int height, byte[] ref_frame, byte[] test_frame, double[] output);



    private static native void _copyToByteArray(java.nio.ByteBuffer src, byte[] dst, int dst_offset, int dst_stride, int size);

    private static native int _getHvccExtradata(byte[] extradata, byte[] sps , short sps_len, byte[] pps, short pps_len, byte[] vps, short vps_len);




    public static int convertNv21ToRGBA(byte[] src, byte[] dst, int width, int height,
                                        int cropLeft, int cropTop, int cropWidth, int cropHeight, boolean codecAdaptFix) {

        if (!loadTronLib()) {
            Logger.e(TAG, " not load");
            return -2;
        }

        // src is dumped before the native call and dst after it, so the second dump holds the
        // converted output.
        ByteArrayDumper.dumpBytes(src, "TronApisrc");
        int ret = _convertNv21ToRGBA(src, dst, width, height, cropLeft, cropTop, cropWidth, cropHeight, codecAdaptFix) ;
        ByteArrayDumper.dumpBytes(dst, "TronApidst");
        return ret;
    }


    public static int convertI420ToRGBA(byte[] src, byte[] dst, int width, int height,
                                        int cropLeft, int cropTop, int cropWidth, int cropHeight, boolean codecAdaptFix) {
        if (!loadTronLib()) {
            Logger.e(TAG, " not load");
            return -2;
        }

        ByteArrayDumper.dumpBytes(src, "TronApisrc");

        int ret = _convertI420ToRGBA(src, dst, width, height, cropLeft, cropTop, cropWidth, cropHeight, codecAdaptFix) ;

        ByteArrayDumper.dumpBytes(dst, "TronApidst");
        return ret;
    }

    /**
     * Returns silently without writing dst when the libraries are not loaded, so callers cannot
     * tell that case from success.
     */
    public static void convertRGBAToI420(byte[] src, byte[] dst, int width, int height, int stride) {
        if (!loadTronLib()) {
            return;
        }

        _convertRGBAToI420(src, dst, width, height, stride);
    }


    public static void copyToByteArray(java.nio.ByteBuffer src, byte[] dst, int dst_offset, int dst_stride, int size) {
        if (!loadTronLib()) {
            return;
        }

        _copyToByteArray(src, dst, dst_offset, dst_stride, size);
    }

    public static int  getHvccExtradata(byte[] extradata, byte[] sps , short sps_len, byte[] pps, short pps_len, byte[] vps, short vps_len){
        if (!loadTronLib()) {
            return -1;
        }

        return _getHvccExtradata(extradata, sps, sps_len, pps, pps_len, vps, vps_len);
    }


    /**
     * The 0 return only means the native routine was invoked; its results are whatever it writes
     * into output, since _calcPSNR returns nothing.
     */
    public static int calcPSNR(int width, int height, byte[] ref_frame, byte[] test_frame, double[] output) {
        if (!loadTronLib()) {
            return  -1;
        }

        _calcPSNR(width, height, ref_frame, test_frame, output);
        return 0;
    }



    public static boolean loadTronLib() {
        return loadLibrariesOnce(TronApi.sLocalLibLoader);
    }


    /**
     * The unsynchronized read covers the common loaded case. The synchronized fallback blocks
     * while another thread holds the class lock in loadLibrariesOnce, so the answer reflects that
     * attempt's outcome.
     */
    public static boolean isTronAvLoaded() {
        if (sIsLibLoaded) {
            return true;
        } else {
            synchronized (TronApi.class) {
                return sIsLibLoaded;
            }
        }
    }

    /**
     * A failed attempt leaves sIsLibLoaded false, so the next call retries every step from the
     * start.
     */
    public static boolean loadLibrariesOnce(LibraryLoader loader) {
        if (sIsLibLoaded) {
            TronAvLoader.loadTronAv();
            return true;
        } else {
            synchronized (TronApi.class) {
                if (!sIsLibLoaded) {
                    try {
                        // A null loader falls back to System.loadLibrary. The loader handles only
                        // c++_shared, audio_engine and tronkit; tronav and yuv go through their
                        // own loader classes.
                        if (loader == null) {
                            loader = sLocalLibLoader;
                        }
                        // The failure code is set before each step. For example, if audio_engine
                        // throws, the code stays 5 and the catch leaves sIsLibLoaded false.
                        sLoadFailedCode = LOAD_CPP_FAILED;
                        loader.loadLibrary("c++_shared");

                        sLoadFailedCode = LOAD_TRONAV_FAILED;
                        if (!TronAvLoader.loadTronAv()) {
                            Logger.i(TAG, "tronav lib load failed");
                            return false;
                        }

                        sLoadFailedCode = LOAD_YUV_FAILED;
                        if (!yuv.YuvLoader.loadYuv()) {
                            Logger.i(TAG, "yuv lib load failed");
                            return false;
                        }

                        sLoadFailedCode = LOAD_AUDIOENGINE_FAILED;
                        loader.loadLibrary("audio_engine");

                        sLoadFailedCode = LOAD_TRONKIT_FAILED;
                        loader.loadLibrary("tronkit");

                        Logger.i(TAG, "lib load succ");

                        // The flag is published only after all five steps succeed; the failure
                        // code is then cleared.
                        sIsLibLoaded = true;
                        sLoadFailedCode = 0;
                    } catch (Throwable wrapped) {
                        Logger.w(TAG, Log.getStackTraceString(wrapped));
                    }
                }
                return sIsLibLoaded;
            }
        }
    }

    @Nullable
    public static Resampler newResampler() {
        loadLibrariesOnce(sLocalLibLoader);
        if (sIsLibLoaded) {
            return new Resampler();
        }
        return null;
    }
}
