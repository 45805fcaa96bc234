package app.valvono;

import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.load.resource.gif.a_2;
import com.valdanor.core.log.Logger;

import java.util.HashMap;
import java.util.Map;

import app.imageload.ImageConfig;
import app.imageresource.BitmapHolder;

public class ResourceReadyHandler {
    /**
     * The cast failure is always reported first. It is rethrown when ImageConfig reports
     * isConnected(). Otherwise a Bitmap is taken from a_2 or BitmapHolder, and anything else
     * yields null.
     */
    public static <T> Bitmap handleClassCast(String TAG, T imageInfo2, ClassCastException classCastE) {
        String e = Log.getStackTraceString(classCastE);
        Logger.e(TAG, "onResourceReady e:" + e);
        Map<String, String> errorDetail = new HashMap<>();
        errorDetail.put("classCastE", classCastE.toString());
        errorDetail.put("stack", e);
        ValvoNo.getInstance().notifyMonitorReport(errorDetail);
        if (ImageConfig.getInstance().isConnected()) {
            throw classCastE;
        }
        if (imageInfo2 instanceof a_2) {
            return ((a_2) imageInfo2).l();
        } else if (imageInfo2 instanceof BitmapHolder) {
            return ((BitmapHolder) imageInfo2).getBitmap();
        }
        return null;
    }

    /**
     * The error is reported through notifyExtraInfo, not as a monitor report. It is never
     * rethrown.
     */
    public static void handleOtherError(String TAG, String tag, Exception otherE) {
        Logger.e(TAG, "onResourceReady from:%s, e:%s", tag, otherE.toString());
        Map<String, String> errorDetail = new HashMap<>();
        errorDetail.put("otherE", otherE.toString());
        errorDetail.put("from", tag);
        ValvoNo.getInstance().notifyExtraInfo(errorDetail);
    }
}
