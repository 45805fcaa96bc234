/*
 * Blurs a bitmap for Glide by first drawing it, shrunk by sampling, into a pooled or new bitmap.
 * It then blurs that bitmap with RenderScript, or with FastBlur when RenderScript throws
 * RSRuntimeException. getId includes both radius and sampling, so each pair of values gets its own
 * id.
 */
package com.valdanor.pinduoduo.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import pool.BitmapPool;

import blur.FastBlur;
import blur.RenderScriptBlur;

public class BlurTransformation extends BitmapTransformation {

    public final Context context;

    public final int radius;
    public final int sampling;

    public BlurTransformation(Context context) {
        this(context, 25, 1);
    }

    public BlurTransformation(Context context, @IntRange(from = 1, to = 25) int radius, int sampling) {
        super(context);
        this.context = context;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division, so a 1000x750 image with sampling 4 gives 250x187, and a sampling of
        // zero throws. outWidth and outHeight are ignored; the result size depends only on the
        // source and sampling.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap.Config config;
        // A bitmap's config can be null, and ARGB_8888 is used in that case.
        if (toTransform.getConfig() != null) {
            config = toTransform.getConfig();
        } else {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, config);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the drawBitmap call at the origin shrink the
        // whole source into the smaller bitmap, and the filter flag smooths that downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        try {
            bitmap = RenderScriptBlur.blur(context, bitmap, radius);
        } catch (RSRuntimeException e) {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }

        return bitmap;
    }

    @Override
    public String getId() {
        return radius + "com.valdanor.pinduoduo.glide.transformations.BlurTransformation" + sampling;
    }
}
