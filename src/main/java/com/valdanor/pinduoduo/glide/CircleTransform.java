/*
 * Glide bitmap transformation that crops an image to a centred circle, optionally ringed by a
 * border of given width and colour. transform delegates to transformCircle, which scales the
 * source to cover the requested size and draws it through a shader into a square bitmap taken from
 * the pool or newly created. getId builds the cache key from the border settings.
 */
package com.valdanor.pinduoduo.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransform extends BitmapTransformation {

  public float borderWidth;
  public final int borderColor;

  public CircleTransform(Context context) {
    this(context, 0);
  }

  public CircleTransform(Context context, float borderWidth) {
    this(context, borderWidth, 0xFFE0E0E0);
  }

  public CircleTransform(Context context, float borderWidth, int borderColor) {
    super(context);
    this.borderWidth = borderWidth;
    this.borderColor = borderColor;
  }

  @Override
  public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    return transformCircle(pool, toTransform, outWidth, outHeight);
  }

  public final Bitmap transformCircle(BitmapPool pool, Bitmap source, int width, int height) {
    if (source == null) {
      return null;
    }
    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();
    Matrix matrix = new Matrix();
    // Taking the larger ratio makes the scaled image cover both requested sides. A 200x100 source
    // for 50x50 gives scale 0.5, a 100x50 image and size 50, and the translation below becomes
    // (-25, 0).
    float scale = Math.max(width / (float) sourceWidth, height / (float) sourceHeight);
    matrix.setScale(scale, scale);
    int size = (int) Math.min(sourceWidth * scale, sourceHeight * scale);
    // With a border, r is the radius of the stroke's centre line. For size 50 and width 4, r is
    // 23, the ring spans radii 21 to 25 around centre 25, and the image circle of radius 21 meets
    // its inner edge.
    float r = (size - borderWidth) / 2f;
    // ARGB_8888 keeps the area outside the circle transparent, even for an RGB_565 source.
    Bitmap.Config config = Bitmap.Config.ARGB_8888;
    Bitmap bitmap = pool.get(size, size, config);
    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(size, size, config);
    }
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    // The matrix scales and centres, so the crop keeps the middle part of the scaled image.
    matrix.postTranslate((size - sourceWidth * scale) / 2f, (size - sourceHeight * scale) / 2f);
    shader.setLocalMatrix(matrix);
    paint.setShader(shader);
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    if (borderWidth > 0)
    {
      Paint borderPaint = new Paint();
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setAntiAlias(true);
      borderPaint.setColor(borderColor);
      borderPaint.setStrokeWidth(borderWidth);
      canvas.drawCircle(borderWidth / 2f + r, borderWidth / 2f + r, r, borderPaint);
      canvas.drawCircle(borderWidth / 2f + r, borderWidth / 2f + r, r - borderWidth / 2f, paint);
    }
    else canvas.drawCircle(r, r, r, paint);
    return bitmap;
  }

  @Override
  public String getId() {
    // Both border settings are appended to the key, so they take part in cache lookups.
    return "CircleTransform()" + borderWidth + borderColor;
  }
}
