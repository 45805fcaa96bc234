/*
 * Glide bitmap transformation that stamps the watermark described by a WatermarkRequest onto each
 * decoded image. A successful draw resets the manager's failure count. Any failure records the
 * exception on the image info, raises the count, and lets the original bitmap through unchanged.
 */
package app.watermark;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.valdanor.core.log.Logger;

public class WatermarkTransformation extends BitmapTransformation {

    public WatermarkRequest info;

    public WatermarkTransformation(Context context, WatermarkRequest info) {
        super(context);
        this.info = info;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // With no bitmap or no request, the image passes through untouched and the failure count
        // does not change.
        if (toTransform == null || info == null) {
            return toTransform;
        }
        try {
            Bitmap toTransform_ =  WatermarkManager.getInstance().drawWatermark(toTransform, info);
            WatermarkManager.getInstance().resetActiveCount();
            return toTransform_;
        } catch (Exception e) {
            Logger.e("Image.WatermarkTransform", "tryDrawWatermark throw:%s, watermarkInfo:%s", e, info);
            if (info.imageInfo != null) {
                info.imageInfo.fallbackException = e;
            }

            // Each failure raises the count that makes parseWatermarkRequest return null once it
            // reaches MAX_ACTIVE_COUNT.
            WatermarkManager.getInstance().onDecodeStarted();
        }

        return toTransform;
    }

    @Override
    public String getId() {
        // Glide uses this id as part of the transformation's cache identity, so images with the
        // same raw watermark spec share cached results.
        return info.base64Watermark;
    }
}
