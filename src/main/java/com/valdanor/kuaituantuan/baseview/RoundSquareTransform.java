/*
 * Glide bitmap transformation that center-crops an image to a square, then redraws it with rounded
 * corners of radius pixels. The square's side is the smaller of the target width and height.
 * transform crops into a pooled bitmap, and roundBitmap paints that result through a BitmapShader
 * onto a second ARGB_8888 bitmap. getId includes the rounded radius, so different radii get
 * distinct cache keys.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class RoundSquareTransform extends BitmapTransformation {

    /**
     * In pixels; the one-argument constructor leaves it at 0, which draws square corners.
     */
    public float radius;

    public RoundSquareTransform(Context context) {
        this(context, 0f);
    }

    public RoundSquareTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For example, a 300x200 target gives a 200x200 square.
        int squareR = Math.min(outHeight, outWidth);
        // Keeps the source's config, and uses ARGB_8888 when the source reports none.
        Bitmap size = pool.get(squareR, squareR, toTransform.getConfig() != null ?
                toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        Bitmap result = TransformationUtils.centerCrop(size, toTransform, squareR, squareR);
        return roundBitmap(pool, result);
    }

    @Override
    public String getId() {
        // For example, radius 12.6 appends "13"; radii that round to the same integer share an id.
        return getClass().getName() + Math.round(radius);
    }

    public final Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // ARGB_8888 keeps the area outside the rounded corners transparent.
        Bitmap output = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // The shader maps bitmap pixels 1:1 onto the canvas, so a round rect of the same size
        // shows the whole image.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return output;
    }
}
