/*
 * Glide transformation that centre-crops an image into a rounded rectangle inset by an optional
 * border, and returns a bitmap of the requested size. transform delegates to roundCornersCentered.
 * It scales the source to cover the area inside the border and clips the drawn rectangle to that
 * area. Then it strokes the border along the bitmap edges. getId builds the cache key from the
 * three settings.
 */
package com.valdanor.pinduoduo.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 使用居中裁剪方式的 ROUND 实现，并加上白边功能
 */
public class RoundedImageTransform2 extends BitmapTransformation {
  public float cornerRadius;
  public float borderWidth;
  public final int borderColor;

  /**
   * 构造函数
   *
   * @param context 上下文
   */
  public RoundedImageTransform2(Context context) {
    this(context, 5.0f); // 默认圆角半径5px
  }

  /**
   * 构造函数
   *
   * @param context 上下文
   * @param cornerRadius 圆角半径(px)
   */
  public RoundedImageTransform2(Context context, float cornerRadius) {
    this(context, cornerRadius, 0);
  }

  /**
   * 构造函数
   *
   * @param context 上下文
   * @param cornerRadius 圆角半径(px)
   * @param borderWidth 边框宽度(px)
   */
  public RoundedImageTransform2(Context context, float cornerRadius, float borderWidth) {
    this(context, cornerRadius, borderWidth, 0xFFE0E0E0);
  }

  /**
   * 构造函数
   *
   * @param context 上下文
   * @param cornerRadius 圆角半径(px)
   * @param borderWidth 边框宽度(px)
   * @param borderColor 边框颜色
   */
  public RoundedImageTransform2(Context context, float cornerRadius, float borderWidth, int borderColor) {
    super(context);
    this.cornerRadius = cornerRadius;
    this.borderWidth = borderWidth;
    this.borderColor = borderColor;
  }

  @Override
  public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    return roundCornersCentered(pool, toTransform, outWidth, outHeight);
  }

  public final Bitmap roundCornersCentered(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
    if (source == null) {
      return null;
    }

    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();

    Bitmap.Config config = Bitmap.Config.ARGB_8888;

    // 计算目标宽高，考虑白边后的区域
    int scaledWidth = (int) (outWidth - (2 * borderWidth));
    int scaledHeight = (int) (outHeight - (2 * borderWidth));

    // 获取或创建目标Bitmap
    Bitmap bitmap = pool.get(outWidth, outHeight, config);
    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(outWidth, outHeight, config);
    }

    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    paint.setShader(shader);
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);

    // 计算缩放比例，确保图片至少覆盖目标区域
    float scaleX = scaledWidth / (float) sourceWidth;
    float scaleY = scaledHeight / (float) sourceHeight;
    float scale = Math.max(scaleX, scaleY); // 选择较大的缩放比例，确保图片覆盖整个区域

    Matrix matrix = new Matrix();
    // 缩放后的实际宽高
    float scaledImageWidth = sourceWidth * scale;
    float scaledImageHeight = sourceHeight * scale;

    RectF rect;
    // Both branches place the image the same way, because left + scaledImageWidth equals
    // (scaledImageWidth + outWidth) / 2. The covering image is centred in the whole bitmap and may
    // overhang it.
    if (sourceWidth <= scaledWidth && sourceHeight <= scaledHeight) {
      // 居中定位（考虑边框）
      float left = (outWidth - scaledImageWidth) / 2f;
      float top = (outHeight - scaledImageHeight) / 2f;

      matrix.setTranslate(left, top);
      // Translating and then scaling about (left, top) maps a source point p to (left, top) +
      // scale * p.
      matrix.postScale(scale, scale, left, top);
      shader.setLocalMatrix(matrix);

      rect = new RectF(
          left,
          top,
          (scaledImageWidth + outWidth) / 2f,
          (scaledImageHeight + outHeight) / 2f);
    } else {
      // 缩放后居中显示
      float left = (outWidth - scaledImageWidth) / 2f;
      float top = (outHeight - scaledImageHeight) / 2f;

      matrix.setTranslate(left, top);
      matrix.postScale(scale, scale, left, top);
      shader.setLocalMatrix(matrix);

      rect = new RectF(left, top, left + scaledImageWidth, top + scaledImageHeight);
    }

    // Clipping to the inner area crops the overhang. A 100x100 output with border 5 and a 200x100
    // source gives scale max(0.45, 0.9) = 0.9, a 180x90 image and rect (-40, 5, 140, 95), which is
    // cut to (5, 5, 95, 95). With no border the clip is the bitmap itself.
    rect.intersect(borderWidth, borderWidth, outWidth - borderWidth, outHeight - borderWidth);
    // 绘制圆角矩形
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

    // 绘制边框（如果需要）
    if (borderWidth > 0) {
      Paint borderPaint = new Paint();
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setAntiAlias(true);
      borderPaint.setColor(borderColor);
      borderPaint.setStrokeWidth(borderWidth);

      // 边框矩形考虑了白边留白
      RectF borderRect = new RectF(
          borderWidth / 2, // 加上半个边框宽度
          borderWidth / 2,
          outWidth - (borderWidth / 2),
          outHeight - (borderWidth / 2));

      // The half-width inset keeps the whole stroke inside the bitmap, so a width of 5 covers the
      // 5-pixel band outside the clipped image rect.
      canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
    }

    return bitmap;
  }

  @Override
  public String getId() {
    // The three settings follow a fixed prefix, so each of them takes part in cache lookups.
    return "RoundedImageTransform2.com.xunmeng.pinduoduo.glide" + cornerRadius + borderWidth + borderColor;
  }
}
