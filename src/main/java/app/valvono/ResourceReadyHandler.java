/*
 * Handles exceptions around onResourceReady, as its log lines name it: a ClassCastException is
 * logged with its stack, sent to ValvoNo as a monitor report, and then either rethrown or turned
 * into a fallback Bitmap, while any other exception is logged and sent as extra info.
 */
package app.valvono;

import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.valdanor.core.log.Logger;

import java.util.HashMap;
import java.util.Map;

import app.imageload.ImageConfig;

public class ResourceReadyHandler {
    /**
     * The cast failure is always reported first. It is rethrown when ImageConfig reports
     * isConnected(). Otherwise a Bitmap is taken from a GifDrawable or GlideBitmapDrawable, and anything else
     * yields null.
     */
    public static <T> Bitmap handleClassCast(String TAG, T loadedResource, ClassCastException classCastE) {
        // The stack string is built once and used for both the log line and the report map.
        String stackTrace = Log.getStackTraceString(classCastE);
        Logger.e(TAG, "onResourceReady e:" + stackTrace);
        Map<String, String> errorDetail = new HashMap<>();
        errorDetail.put("classCastE", classCastE.toString());
        errorDetail.put("stack", stackTrace);
        ValvoNo.getInstance().notifyMonitorReport(errorDetail);
        if (ImageConfig.getInstance().isConnected()) {
            throw classCastE;
        }
        if (loadedResource instanceof GifDrawable) {
            return ((GifDrawable) loadedResource).getFirstFrame();
        } else if (loadedResource instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) loadedResource).getBitmap();
        }
        return null;
    }

    /**
     * Logs the exception with its source tag and forwards a map with keys otherE and from to
     * notifyExtraInfo; nothing is rethrown.
     */
    public static void handleOtherError(String TAG, String tag, Exception otherE) {
        Logger.e(TAG, "onResourceReady from:%s, e:%s", tag, otherE.toString());
        Map<String, String> errorDetail = new HashMap<>();
        errorDetail.put("otherE", otherE.toString());
        errorDetail.put("from", tag);
        ValvoNo.getInstance().notifyExtraInfo(errorDetail);
    }
}
