/*
 * Deprecated Glide transformation that draws an image inside a rounded rectangle, with an optional
 * border. transform hands off to roundCorners, which has two paths. With a border it fills an
 * outWidth x outHeight bitmap, fits the image inside the area the border leaves free and strokes
 * the border along the edges. Without a border it sizes the bitmap to the smaller of source and
 * request on each side. In both paths small images stay unscaled and centred, while larger ones
 * are shrunk to fit and centred.
 */
package com.valdanor.pinduoduo.glide;

import android.content.Context;
import android.content.res.Resources;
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
 * 用于实现圆角边框、边距控制、居中显示的Glide变换
 */
@Deprecated
public class RoundedImageTransform extends BitmapTransformation {
  public float cornerRadius;
  public float borderWidth;
  public final int borderColor;

  /**
   * 构造函数
   *
   * @param context 上下文
   */
  public RoundedImageTransform(Context context) {
    this(context, 5); // 默认圆角半径5dp
  }

  /**
   * 构造函数
   *
   * @param context 上下文
   * @param cornerDipRadius 圆角半径(dp)
   */
  @Deprecated
  public RoundedImageTransform(Context context, int cornerDipRadius) {
    // The int overload treats the radius as dp and converts it with the system display density, so
    // 5 dp at density 3 becomes 15 px.
    this(context, cornerDipRadius * Resources.getSystem().getDisplayMetrics().density);
  }

  /**
   * 构造函数
   *
   * @param context 上下文
   * @param cornerRadius 圆角半径(px)
   */
  public RoundedImageTransform(Context context, float cornerRadius) {
    this(context, cornerRadius, 0);
  }

  /**
   * 构造函数
   *
   * @param context 上下文
   * @param cornerRadius 圆角半径(px)
   * @param borderWidth 边框宽度(px)
   */
  public RoundedImageTransform(Context context, float cornerRadius, float borderWidth) {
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
  public RoundedImageTransform(Context context, float cornerRadius, float borderWidth, int borderColor) {
    super(context);
    this.cornerRadius = cornerRadius;
    this.borderWidth = borderWidth;
    this.borderColor = borderColor;
  }

  @Override
  public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    return roundCorners(pool, toTransform, outWidth, outHeight);
  }

  public final Bitmap roundCorners(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
    if (source == null) {
      return null;
    }

    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();

    Bitmap.Config config = Bitmap.Config.ARGB_8888;

    if (borderWidth > 0) {
      // These give the inner area left after a border on every side, truncated to whole pixels; a
      // 100x100 output with width 5 gives 90x90.
      float scaledWidth = (int) (outWidth - (2 * borderWidth));
      float scaledHeight = (int) (outHeight - (2 * borderWidth));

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

      // 调整图片大小和位置
      RectF rect;
      // An image that fits the inner area keeps its own size and is centred in the whole bitmap. A
      // 60x40 source in 100x100 gives rect (20, 30, 80, 70).
      if (sourceWidth <= scaledWidth && sourceHeight <= scaledHeight) {
        // 小图直接居中显示
        Matrix matrix = new Matrix();
        float left = (outWidth - sourceWidth) / 2f;
        float top = (outHeight - sourceHeight) / 2f;
        matrix.setTranslate(left, top);
        shader.setLocalMatrix(matrix);

        rect = new RectF(left, top, (sourceWidth + outWidth) / 2f, (sourceHeight + outHeight) / 2f);
      } else {
        // 大图缩放后居中显示
        float scale = Math.min(
            scaledWidth / sourceWidth,
            scaledHeight / sourceHeight);

        Matrix matrix = new Matrix();
        float scaledWidth1 = sourceWidth * scale;
        float scaledHeight1 = sourceHeight * scale;
        float left = (outWidth - scaledWidth1) / 2f;
        float top = (outHeight - scaledHeight1) / 2f;

        matrix.setTranslate(left, top);
        // Translating and then scaling about (left, top) maps a source point p to (left, top) +
        // scale * p, so the image starts at the rect corner. A 200x100 source with a 100x100
        // output and width 5 gets scale min(0.45, 0.9) = 0.45, which gives a 90x45 image at (5,
        // 27.5).
        matrix.postScale(scale, scale, left, top);
        shader.setLocalMatrix(matrix);

        rect = new RectF(left, top, left + scaledWidth1, top + scaledHeight1);
      }

      // 绘制带边框的圆角矩形
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

      if (borderWidth > 0) {
        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // Insetting by half the stroke width puts the stroke's outer edge on the bitmap edges.
        RectF borderRect = new RectF(
            borderWidth / 2,
            borderWidth / 2,
            outWidth - (borderWidth / 2),
            outHeight - (borderWidth / 2));

        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
      }

      return bitmap;
    } else {
      // 无边框情况下的处理
      float scaledWidth = Math.min(sourceWidth, outWidth);
      float scaledHeight = Math.min(sourceHeight, outHeight);

      // The bitmap takes the smaller of source and request on each side, so the result can be
      // smaller than requested; a 60x40 source for 100x100 gives a 60x40 bitmap.
      Bitmap bitmap = pool.get((int) scaledWidth, (int) scaledHeight, config);
      if (bitmap == null) {
        bitmap = Bitmap.createBitmap((int) scaledWidth, (int) scaledHeight, config);
      }

      Canvas canvas = new Canvas(bitmap);
      Paint paint = new Paint();
      BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      paint.setShader(shader);
      paint.setAntiAlias(true);

      // 调整图片大小和位置
      RectF rect;
      // This holds only when the source fits the request on both sides. In that case left and top
      // are 0 and the rect covers the whole bitmap.
      if (sourceWidth <= scaledWidth && sourceHeight <= scaledHeight) {
        // 小图直接居中显示
        Matrix matrix = new Matrix();
        float left = (scaledWidth - sourceWidth) / 2f;
        float top = (scaledHeight - sourceHeight) / 2f;
        matrix.setTranslate(left, top);
        shader.setLocalMatrix(matrix);

        rect = new RectF(left, top, (sourceWidth + scaledWidth) / 2f, (sourceHeight + scaledHeight) / 2f);
      } else {
        // 大图缩放后居中显示
        float scale = Math.min(
            scaledWidth / sourceWidth,
            scaledHeight / sourceHeight);

        Matrix matrix = new Matrix();
        float scaledWidth1 = sourceWidth * scale;
        float scaledHeight1 = sourceHeight * scale;
        float left = (scaledWidth - scaledWidth1) / 2f;
        float top = (scaledHeight - scaledHeight1) / 2f;

        // This uses the same mapping as the bordered path. A 200x100 source for 100x100 gets scale
        // 0.5, a 100x50 image and top 25, which leaves the bands above and below undrawn.
        matrix.setTranslate(left, top);
        matrix.postScale(scale, scale, left, top);
        shader.setLocalMatrix(matrix);

        rect = new RectF(left, top, left + scaledWidth1, top + scaledHeight1);
      }

      // 绘制圆角矩形
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

      return bitmap;
    }
  }

  @Override
  public String getId() {
    // The radius, border width and colour are appended to a fixed prefix, so all three take part
    // in cache lookups.
    return "RoundedImageTransform.com.xunmeng.pinduoduo.glide" + cornerRadius + borderWidth + borderColor;
  }
}
