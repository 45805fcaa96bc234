/*
 * Image view that draws an avatar clipped to a circle or rounded rectangle. When a name is set, it
 * paints a filled oval with centered white text. Otherwise it scales the drawable's bitmap to the
 * view and masks it to the shape. A translucent press overlay shows from touch down until up or
 * cancel, and an optional stroke border is drawn on top. Shape 0 from XML becomes 2 during init;
 * only setShapeType(0) brings back plain ImageView drawing.
 */
package com.valdanor.im.uikit.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.R;

import java.util.HashMap;

public class AvatarImageView extends AppCompatImageView {

    private static final String TAG = "AvatarImageView";

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int COLORDRAWABLE_DIMENSION = 1;

    /**
     * Cached by onSizeChanged and used for the circle and clip geometry. The bitmap scale and the
     * text layout read getWidth and getHeight instead.
     */
    private int mWidth;
    private int mHeight;

    private int mBorderColor;
    private int mBorderWidth;
    private int mRadius;
    /**
     * 1 draws a circle and 2 a rounded rectangle. 0 makes onDraw fall through to the plain
     * ImageView drawing.
     */
    private int mShapeType;
    private Paint mPressPaint;
    private Paint mBgPaint;
    private Paint mFontPaint;
    private int mPressColor;
    private int mPressAlpha;

    /**
     * Holds the value produced by setName, not the raw argument. When non-empty it takes priority
     * over the drawable in onDraw.
     */
    private String mName;
    /**
     * Size in pixels. The XML textSize attribute replaces it, falling back to 36 when absent.
     */
    private float mTextSize = 36;

    public AvatarImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public int getAvatarColor(String nickName) {
        return 0xFF5092DD;
    }

    public String getName() {
        return mName;
    }

    private void drawBorder(Canvas canvas) {
        if (mBorderWidth > 0) {
            Paint paint = new Paint();
            paint.setStrokeWidth(mBorderWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(mBorderColor);
            paint.setAntiAlias(true);
            // The stroke is centered on its path, so shrinking the radius by half the stroke keeps
            // it inside the view. Example: width 100, border 4 gives radius 48, and the stroke
            // spans 46 to 50.
            if (mShapeType == 1) {
                // 圆形
                canvas.drawCircle(
                        mWidth / 2,
                        mHeight / 2,
                        (mWidth - mBorderWidth) / 2,
                        paint);
            } else if (mShapeType == 2) {
                // 圆角矩形
                RectF rect = new RectF(mBorderWidth / 2, mBorderWidth / 2,
                        getWidth() - mBorderWidth / 2, getHeight() - mBorderWidth / 2);
                // Insetting by half the stroke on every side keeps the rounded border from being
                // clipped at the edges.
                canvas.drawRoundRect(rect, mRadius, mRadius, paint);
            }
        }
    }

    private void drawDrawable(Canvas canvas, Bitmap bitmap) {
        Paint draw_paint = new Paint();
        draw_paint.setColor(0xFFFFFFFF);
        draw_paint.setAntiAlias(true);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // The offscreen layer lets SRC_IN work against the shape alone. The shape is drawn first
        // as destination, then only bitmap pixels over its opaque area survive.
        canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
        // The 1-pixel inset here and in the rounded case keeps the mask edge just inside the
        // border line.
        if (mShapeType == 1) {
            // 圆形
            canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - 1,
                    draw_paint);
        } else if (mShapeType == 2) {
            // 圆角矩形
            RectF rect = new RectF(1, 1, getWidth() - 1,
                    getHeight() - 1);
            canvas.drawRoundRect(rect, mRadius + 1, mRadius + 1, draw_paint);
        }
        draw_paint.setXfermode(xfermode);
        // Any exception (including a null bitmap from getBitmapFromDrawable) or an out-of-memory
        // error is logged. The finally block still pops the layer opened by saveLayer.
        try {
            // The two axes are scaled independently, so aspect ratio is not kept. A 200x100 bitmap
            // in a 100x100 view gets scaleX 0.5 and scaleY 1.
            float scaleX = (float) getWidth() / (float) bitmap.getWidth();
            float scaleY = (float) getHeight() / (float) bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            Bitmap bm_temp = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            canvas.drawBitmap(bm_temp, 0, 0, draw_paint);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            canvas.restore();
        }
    }

    private void drawPress(Canvas canvas) {
        // Draws the same shape as the mask with the press paint. Its alpha is 0 unless a touch is
        // in progress, so it is invisible at rest.
        if (mShapeType == 1) {
            // 圆形
            canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - 1,
                    mPressPaint);
        } else if (mShapeType == 2) {
            // 圆角矩形
            RectF rect = new RectF(1, 1, mWidth - 1, mHeight - 1);
            canvas.drawRoundRect(rect, mRadius + 1, mRadius + 1, mPressPaint);
        }
    }

    /**
     * 画文字
     */
    private void drawText(Canvas canvas, String name) {
        Log.d(TAG, "drawText, mName:" + name);

        ScaleType scaleType = getScaleType();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int drawWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int drawHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // For FIT_CENTER the area becomes a square of the smaller side, centered on the longer
        // axis. Example: a 120x80 padded area gives 80x80, with paddingLeft increased by
        // (120-80)/2 = 20.
        if (ScaleType.FIT_CENTER.equals(scaleType)) {
            // 目前只处理了FIT_CENTER的情况
            if (drawWidth > drawHeight) {
                drawWidth = drawHeight;
                paddingLeft += ((getWidth() - getPaddingLeft() - getPaddingRight()) - drawWidth) / 2;
            } else {
                drawHeight = drawWidth;
                paddingTop += ((getHeight() - getPaddingTop() - getPaddingBottom()) - drawHeight) / 2;
            }
        }

        mFontPaint.setTextSize(mTextSize);
        int avatarColor = getAvatarColor(name);
        mBgPaint.setColor(avatarColor);

        // With other scale types the oval fills the whole padded area and can be elliptical.
        RectF circleRect = new RectF(paddingLeft, paddingTop, paddingLeft + drawWidth, paddingTop + drawHeight);
        canvas.drawOval(circleRect, mBgPaint);
        // Metrics are cached per text size in a static map shared by every instance. This avoids
        // querying the paint on each draw.
        Paint.FontMetricsInt fontMetricsInt = mFontMetricses.get(mTextSize);
        if (null == fontMetricsInt) {
            fontMetricsInt = mFontPaint.getFontMetricsInt();
            mFontMetricses.put(mTextSize, fontMetricsInt);
        }
        // Centers the text box vertically. With drawHeight 80, top -30 and bottom 8: (80-8-30)/2 =
        // 21, then 21+30 = 51, plus paddingTop.
        int baseline = (drawHeight - fontMetricsInt.bottom + fontMetricsInt.top)
                / 2 - fontMetricsInt.top + paddingTop;
        String shortenNick = null;
        // For names that NickNameUtils.isDigital accepts and that are longer than two characters,
        // only the second-to-last character is drawn. For example, "12345" draws "4".
        if (NickNameUtils.isDigital(name) && name.length() > 2) {
            shortenNick = name.substring(name.length() - 2, name.length() - 1);
            mFontPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(shortenNick, paddingLeft + drawWidth / 2,
                    baseline, mFontPaint);
        } else {
            mFontPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(name, paddingLeft + drawWidth / 2,
                    baseline, mFontPaint);
        }
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // The drawable's own bitmap is returned directly, without rendering.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = null;
        try {
            // Drawables without an intrinsic size report -1, so both sides are clamped to at least
            // 2 pixels before allocating.
            int intrinsicWidth = Math.max(drawable.getIntrinsicWidth(), 2);
            int intrinsicHeight = Math.max(drawable.getIntrinsicHeight(), 2);
            Bitmap tempBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, BITMAP_CONFIG);

            Canvas canvas = new Canvas(tempBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            bitmap = tempBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults are set first so every attribute missing from XML keeps a defined value.
        mBorderWidth = 0;
        mBorderColor = 0xDDFFFFFF;
        mPressAlpha = 66;
        mPressColor = 0x42000000;
        mRadius = 16;
        mShapeType = 0;
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.AvatarImageView);
            mBorderColor = a.getColor(R.styleable.AvatarImageView_border_color, mBorderColor);
            mBorderWidth = a.getDimensionPixelOffset(R.styleable.AvatarImageView_border_width, mBorderWidth);
            mTextSize = a.getDimensionPixelOffset(R.styleable.AvatarImageView_textSize, 36);
            mPressAlpha = a.getInteger(R.styleable.AvatarImageView_press_alpha, mPressAlpha);
            mPressColor = a.getColor(R.styleable.AvatarImageView_press_color, mPressColor);
            mRadius = a.getDimensionPixelOffset(R.styleable.AvatarImageView_radius, mRadius);
            mShapeType = a.getInteger(R.styleable.AvatarImageView_shape_type, mShapeType);
            a.recycle();
        }

        mPressPaint = new Paint();
        mPressPaint.setAntiAlias(true);
        mPressPaint.setStyle(Paint.Style.FILL);
        mPressPaint.setColor(mPressColor);
        // The press paint starts fully transparent; onTouchEvent raises its alpha on touch down.
        mPressPaint.setAlpha(0);
        mPressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Turns the default 0 into a rounded rectangle, so views built from code or XML never
        // start in plain drawing mode.
        if (mShapeType == 0) {
            mShapeType = 2;
        }
        setDrawingCacheEnabled(true);
        // Makes sure onDraw runs so the custom shapes are painted.
        setWillNotDraw(false);
        mFontPaint = new Paint();
        mFontPaint.setColor(Color.WHITE);
        mFontPaint.setAntiAlias(true);
        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mShapeType == 0) {
            super.onDraw(canvas);
            return;
        }

        // Skips drawing before layout, when the shape math would use zero sizes.
        if (0 == getWidth() || 0 == getHeight()) {
            return;
        }

        Drawable drawable = getDrawable();
        // Nothing is drawn without a drawable or a name, which also skips the press overlay and
        // border. The name wins when both exist.
        if (null == drawable && TextUtils.isEmpty(mName)) {
            return;
        } else if (!TextUtils.isEmpty(mName)) {
            int sc = canvas.save();
            drawText(canvas, mName);
            canvas.restoreToCount(sc);
        } else {
            drawDrawable(canvas, getBitmapFromDrawable(drawable));
        }

        // The press overlay is drawn only for clickable views, even though onTouchEvent changes
        // its alpha for any touch.
        if (isClickable()) {
            drawPress(canvas);
        }

        // Drawn last so the border sits above the image or text and the overlay.
        drawBorder(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down shows the overlay at mPressAlpha. Move leaves it as is. Up, cancel and every other
        // action clear it, and each change redraws.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressPaint.setAlpha(mPressAlpha);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mPressPaint.setAlpha(0);
                invalidate();
                break;

            default:
                mPressPaint.setAlpha(0);
                invalidate();
                break;
        }

        // Defers to ImageView so normal click and long-click handling still happens.
        return super.onTouchEvent(event);
    }

    public void setBorderColor(int borderColor) {
        this.mBorderColor = borderColor;
        invalidate();
    }

    /**
     * Stored for the next redraw; no redraw is requested here.
     */
    public void setBorderWidth(int mBorderWidth) {
        this.mBorderWidth = mBorderWidth;
    }

    public void setName(String name) {
        // The stored name is whatever NickNameUtils.getDefaultAvatarAlt returns for the argument.
        this.mName = NickNameUtils.getDefaultAvatarAlt(name);
        invalidate();
    }

    /**
     * Takes effect on the next touch down, when the press paint's alpha is set from this value.
     */
    public void setPressAlpha(int pressAlpha) {
        this.mPressAlpha = pressAlpha;
    }

    public void setPressColor(int pressColor) {
        this.mPressColor = pressColor;
        // setColor also replaces the paint's alpha with the color's own. Saving and restoring it
        // keeps a press in progress (or an idle overlay at 0) unchanged.
        int alpha = mPressPaint.getAlpha();
        mPressPaint.setColor(pressColor);
        mPressPaint.setAlpha(alpha);
    }

    public void setRadius(int mRadius) {
        this.mRadius = mRadius;
        invalidate();
    }

    public void setShapeType(int mShapeType) {
        this.mShapeType = mShapeType;
        invalidate();
    }

    /**
     * Keyed only by text size and shared by all avatar views, so metrics computed for one view are
     * reused by others of the same size.
     */
    private static final HashMap<Float, Paint.FontMetricsInt> mFontMetricses = new HashMap<>();
}
