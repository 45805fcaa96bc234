/*
 * Turns a wrapper resource into the target resource type; the wrapper can hold a bitmap, a GIF or
 * a WebP resource. A bitmap is passed through the injected bitmap transcoder. If there is no
 * bitmap, the wrapper's GIF or WebP resource is returned as it is, cast to the target type.
 */
package app.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.i_2;

/**
 * An {@link app.transcode.ResourceTranscoder} that converts a {@link w5.ChangePriceItem} into a
 * {@link t5.BannerAdapter} resource, transcoding the wrapped bitmap when one is present.
 */
public class GifWebpDrawableTranscoder implements ResourceTranscoder<w5.ChangePriceItem, t5.BannerAdapter> {

    /**
     * This is only used for the bitmap branch.
     */
    public final ResourceTranscoder<Bitmap, s5.AliyunIpChecker> transcoder;

    public GifWebpDrawableTranscoder(ResourceTranscoder<Bitmap, s5.AliyunIpChecker> transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public i_2<t5.BannerAdapter> transcode(i_2<w5.ChangePriceItem> toTranscode) {
        w5.ChangePriceItem gifWebpDrawable = toTranscode.get();
        i_2<Bitmap> bitmapResource = gifWebpDrawable.getBitmapResource();
        // Checks in order: bitmap first, then GIF, and WebP only when both of the others are null.
        return bitmapResource != null
                ? (i_2<t5.BannerAdapter>) (i_2) this.transcoder.transcode(bitmapResource)
                : gifWebpDrawable.getGifResource() != null
                ? (i_2<t5.BannerAdapter>) (i_2) gifWebpDrawable.getGifResource()
                : (i_2<t5.BannerAdapter>) (i_2) gifWebpDrawable.getWebpResource();
    }

    @Override
    public String getId() {
        return "GifWebpBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
