/*
 * Decodes images into bitmaps, either from a ByteBuffer or from a file path, with each decode
 * wrapped in ExceptionReporter.callWithTiming.
 */
package com.valdanor.effect.render_engine_sdk.media;

import effect.ByteBufferInputStream;
import effect.BitmapCache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.valdanor.effect.render_engine_sdk.media.report.ImageCodecMethodCostStage;

import app.effect.EffectApiKeys;

import java.nio.ByteBuffer;

import app.goku.ExceptionReporter;

@Keep
public class ImageCodec {
    private static final String TAG = EffectApiKeys.buildKey("ImageCodec");

    private static Bitmap CreateBitmapFromBytes(ByteBuffer data) {
        return ExceptionReporter.callWithTiming(() -> {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // ARGB_8888 is requested; BitmapFactory returns null instead of throwing when the
            // stream cannot be decoded.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            return BitmapFactory.decodeStream(new ByteBufferInputStream(data), null, opts);
        }, TAG);
    }

    public static Bitmap CreateBitmapFromPath(String path) {
        return ExceptionReporter.callWithTiming(() -> {
            // A preloaded bitmap is returned straight away, skipping both the decode and the cost
            // report.
            Bitmap bitmap = BitmapCache.takePreloaded(path);
            if (bitmap != null) {
                return bitmap;
            }

            // elapsedRealtime is monotonic, so the measured cost in milliseconds is unaffected by
            // wall-clock changes; status records whether decoding produced a bitmap.
            long timeMs = SystemClock.elapsedRealtime();
            ImageCodecMethodCostStage report = new ImageCodecMethodCostStage("CreateBitmapFromPath");
            bitmap = BitmapCache.decodeBitmap(path);
            boolean status = bitmap != null;

            report.cost = SystemClock.elapsedRealtime() - timeMs;
            report.status = status;
            report.reportFirstTime(false);
            return bitmap;
        }, TAG);
    }
}
