/*
 * Declares one callback per image-load stage or report that ValvoNo forwards, from request start
 * and decode through failure, plus map-based monitor, stats, error, video and extra-info reports.
 */
package app.valvono;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.Target;

import java.util.Map;

import app.imageinfo.ImageInfo2;

/**
 * Receives events forwarded by ValvoNo. A method is called only while this listener is set,
 * on the thread that raised the event.
 */
public interface ValvoNoListener {
    void onStatsReport(@NonNull Map<String, String> statsInfoMap);

    /**
     * From ResourceReadyHandler.handleClassCast, the map holds classCastE and stack.
     */
    void onMonitorReport(@NonNull Map<String, String> monitorMap);

    void onRequestStart(long loadId, @Nullable String url);

    void onTargetReady(@Nullable Target target, boolean isSuccess, @Nullable ImageInfo2 imageInfo2);

    void onDecodeEnd(@NonNull ImageInfo2 imageInfo2, int sampleSize, int degress);

    void onDecodeStart(@NonNull ImageInfo2 imageInfo2, int sampleSize, int degress);

    void onTransformed(@NonNull Map<String, String> transformInfoMap);

    void onLoadFinished(@NonNull ImageInfo2 imageInfo2);

    /**
     * From ValvoNo.reportError, the map holds url and stack, and api carries that call's method
     * argument.
     */
    void onErrorReport(@NonNull Map<String, String> errorMap, @NonNull String api);

    void onBitmapDecoded(@NonNull Bitmap bitmap, int sampleSize, int bitmapByteSize);

    void onExtraInfo(@NonNull Map<String, String> extraInfoMap);

    void onResourceReady(@NonNull ImageInfo2 imageInfo2);

    /**
     * From ValvoNo.reportVideoHeader, the map has one entry, videoHeader.
     */
    void onVideoInfo(@NonNull Map<String, String> videoInfoMap);

    void onLoadBegin(@NonNull ImageInfo2 imageInfo2);

    void onLoadError(@Nullable Exception e, @Nullable Target target, @Nullable ImageInfo2 imageInfo2);

    void onLoadFailed(@Nullable Exception e, @NonNull ImageInfo2 imageInfo2);

    /**
     * Called from LoadTimeRecord.finish() only when at least one interval was recorded.
     */
    void onSampleReady(@NonNull LoadTimeRecord loadTimeRecord);
}
