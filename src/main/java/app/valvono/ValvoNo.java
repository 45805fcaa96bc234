/*
 * Routes image-load events to at most one ValvoNoListener through a process-wide instance. Each
 * notify or report method reads the listener once into a local, does nothing when it is null, and
 * otherwise calls the matching listener method on the caller's thread, building a map first where
 * the listener takes one. It also records, in a static flag, whether the Pdic decoder hit an error
 * treated as unrecoverable.
 */
package app.valvono;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.Target;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.glide.pdic.PdicError;

import java.util.HashMap;
import java.util.Map;

import app.imageinfo.ImageInfo2;

public class ValvoNo {
    /**
     * handlePdicError only ever sets this to true. It is static, so the value is shared by every
     * ValvoNo.
     */
    public static boolean pdicFailed = false;
    /**
     * Caches SingletonHolder.INSTANCE; it is unsynchronized, but every thread that fills it stores
     * the same object.
     */
    public static ValvoNo instance;
    /**
     * Null means no listener, and every notify method then returns without doing any work.
     */
    @Nullable
    public ValvoNoListener listener;

    public ValvoNo() {
    }

    public boolean isPdicFailed() {
        return pdicFailed;
    }

    /**
     * LoadTimeRecord uses this to skip sampling when nobody listens.
     */
    public boolean hasListener() {
        return listener != null;
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public void setListener(ValvoNoListener listenerCallback) {
        this.listener = listenerCallback;
    }

    /**
     * The holder class is initialized by the JVM on first access, which creates exactly one
     * ValvoNo even under concurrent calls.
     */
    public static ValvoNo getInstance() {
        if (instance == null) {
            instance = SingletonHolder.INSTANCE;
        }
        return instance;
    }

    public void notifyRequestStart(long loadId, @Nullable String url) {
        // Reading the field once means a listener cleared by another thread between the check and
        // the call cannot cause a null dereference; the same pattern repeats in each method below.
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onRequestStart(loadId, url);
        }
    }

    public void notifyTargetReady(@Nullable Target target, boolean isSuccess, @Nullable ImageInfo2 imageInfo2) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onTargetReady(target, isSuccess, imageInfo2);
        }
    }

    public void logLoadStart(long loadId, @NonNull String key) {
    }

    public void logLoadEnd(long loadId, @NonNull String key) {
    }

    public void notifyDecodeEnd(@NonNull ImageInfo2 imageInfo2, int sampleSize, int degress) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onDecodeEnd(imageInfo2, sampleSize, degress);
        }
    }

    public void notifyTransformed(@NonNull Map<String, String> transformedMap) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onTransformed(transformedMap);
        }
    }

    public void notifyLoadFinished(@NonNull ImageInfo2 imageInfo2) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onLoadFinished(imageInfo2);
        }
    }

    /**
     * Builds a map with url set to api and stack set to the error's toString(), or the text "null"
     * when error is null, then passes method as the listener's api argument.
     */
    public void reportError(@NonNull String api, @Nullable Throwable error, @NonNull String method) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("url", api);
            errorMap.put("stack", error != null ? error.toString() : "null");
            tempListener.onErrorReport(errorMap, method);
        }
    }

    public void notifyBitmapDecoded(@NonNull Bitmap bitmap, int sampleSize, int bitmapByteSize) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onBitmapDecoded(bitmap, sampleSize, bitmapByteSize);
        }
    }

    public void notifyDecodeStart(@NonNull ImageInfo2 imageInfo2, int sampleSize, int degress) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onDecodeStart(imageInfo2, sampleSize, degress);
        }
    }

    public void notifyLoadError(@Nullable Exception e, @Nullable Target target, @Nullable ImageInfo2 imageInfo2) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onLoadError(e, target, imageInfo2);
        }
    }

    public void notifyMonitorReport(@NonNull Map<String, String> monitorMap) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onMonitorReport(monitorMap);
        }
    }

    /**
     * LoadTimeRecord.finish() calls this only when at least one interval was kept.
     */
    public void notifySampleReady(@NonNull LoadTimeRecord loadTimeRecord) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onSampleReady(loadTimeRecord);
        }
    }

    public void notifyExtraInfo(@NonNull Map<String, String> extraInfoMap) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onExtraInfo(extraInfoMap);
        }
    }

    public void notifyLoadFailed(@Nullable Exception e, @NonNull ImageInfo2 imageInfo2) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onLoadFailed(e, imageInfo2);
        }
    }

    public void notifyStatsReport(Map<String, String> statsInfo) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onStatsReport(statsInfo);
        }
    }

    public void notifyResourceReady(@NonNull ImageInfo2 imageInfo2) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onResourceReady(imageInfo2);
        }
    }

    public void notifyLoadBegin(@NonNull ImageInfo2 imageInfo2) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onLoadBegin(imageInfo2);
        }
    }

    /**
     * Logging and map building happen only with a listener set; the map is sized for its single
     * videoHeader entry.
     */
    public void reportVideoHeader(@NonNull String videoHeader) {
        ValvoNoListener tempListener = listener;
        if (tempListener != null) {
            Logger.v("Image.InnerMonitor", "onDecodeVideo videoHeader:%s", videoHeader);
            Map<String, String> videoHeaderMap = new HashMap<>(2);
            videoHeaderMap.put("videoHeader", videoHeader);
            tempListener.onVideoInfo(videoHeaderMap);
        }
    }

    /**
     * Only the two codes below set pdicFailed and log; any other code returns with no effect.
     */
    public void handlePdicError(long loadId, String failedMessage, int errorCode) {
        if (errorCode == PdicError.UNSATISFIED_LINK_ERROR.getErrorCode() || errorCode == PdicError.IPDIC_DECODER_INIT_ERROR.getErrorCode()) {
            pdicFailed = true;
            Logger.e("Image.InnerMonitor", "PdicDecoder has occur unrecoverable error, loadId:%d, errorCode:%d, failedMessage:%s", loadId, errorCode, failedMessage);
        }
    }

    /**
     * Holds the instance so it is created on first use of getInstance.
     */
    public static class SingletonHolder {

        public static final ValvoNo INSTANCE = new ValvoNo();
    }
}
