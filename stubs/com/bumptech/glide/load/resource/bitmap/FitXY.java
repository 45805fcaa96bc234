/*
 * Stand-in for the FitXY transformation of the Glide 3 fork the app was built with (the served
 * Glide 3.8.0 has no such class): scales the bitmap to exactly the target size, ignoring its
 * aspect ratio, like ImageView.ScaleType.FIT_XY.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class FitXY extends BitmapTransformation {

    public FitXY(Context context) {
        super(context);
    }

    public FitXY(BitmapPool bitmapPool) {
        super(bitmapPool);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }
        return Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, true);
    }

    @Override
    public String getId() {
        return "FitXY.com.bumptech.glide.load.resource.bitmap";
    }
}
