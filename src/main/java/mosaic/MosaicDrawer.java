/*
 * Keeps the geometry and strokes for a mosaic layer drawn over an image. setViewSize and
 * fitContentToView scale contentRect, the source bitmap's rectangle, so it fits in the view and is
 * centred there. addMosaicPath moves each stroke from view coordinates into coordinates relative
 * to contentRect's top-left corner, and drawPaths shifts the canvas back before drawing them.
 * ensureScaledBitmap builds a small unfiltered copy of the source. drawScaledBitmap stretches that
 * copy over contentRect with SRC_IN, so on the same layer it shows only where strokes were drawn
 * first, as hard-edged blocks. The shared matrix is scratch space that each geometry call
 * overwrites.
 */
package mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.image_edit.core.common.ImageEditMode;

import app.imageedit.stroke.Stroke;

import java.util.ArrayList;
import java.util.List;

/**
 * 马赛克图层
 */
public class MosaicDrawer {
    /**
     * Every instance shares this as its starting source, which is why recycleBitmap and finalize
     * never recycle it.
     */
    public static final Bitmap PLACEHOLDER_BITMAP = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    /**
     * Where the image sits in view coordinates; stored strokes are relative to its top-left
     * corner.
     */
    public final RectF contentRect = new RectF();
    public ImageEditMode editMode = ImageEditMode.NONE;
    public final RectF viewRect = new RectF();
    /**
     * False makes the next setViewSize refit the image rather than only recentre it.
     */
    public boolean initialized = false;

    public final List<Stroke> paths = new ArrayList<>();

    /**
     * 用于坐标变化的临时变量
     */
    public final Matrix matrix = new Matrix();

    /**
     * 用于绘制路径的画笔
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final List<Stroke> pendingPaths;

    public Bitmap sourceBitmap;

    /**
     * 缩放后的图像
     */
    public Bitmap scaledBitmap;

    public int targetSize;

    /**
     * 用于绘制缩放图像的画笔
     */
    public Paint maskPaint;

    /**
     * 添加马赛克路径
     *
     * @param stroke Stroke
     * @param sx     X 方向偏移
     * @param sy     Y 方向偏移
     */
    public void addMosaicPath(Stroke stroke, float sx, float sy) {
        if (stroke == null) {
            return;
        }
        PLog.i("ImageMosaicDrawer", "addPath : sx = " + sx + " sy = " + sy);
        // <editor-fold desc="移到图片上">
        matrix.setTranslate(sx, sy);
        matrix.postTranslate(-contentRect.left, -contentRect.top);
        // Example: with contentRect's left and top at (0, 420) and an offset of (5, 10), the net
        // shift is (5, -410), so a view point at y 500 lands at y 90 inside the image.
        stroke.transform(matrix);
        // </editor-fold>

        if(stroke.getMode() == ImageEditMode.MOSAIC) {
            stroke.setStrokeWidth(stroke.getStrokeWidth());
            // Only MOSAIC strokes are kept; strokes in other modes are transformed but dropped.
            paths.add(stroke);
        }
    }

    public MosaicDrawer() {
        // init
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(20);
        strokePaint.setColor(0xFF00FF00);
        strokePaint.setPathEffect(new CornerPathEffect(20));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        pendingPaths = new ArrayList<>(4);
        // Gives initContentRect a non-null 100 by 100 source before setBitmap runs.
        sourceBitmap = MosaicDrawer.PLACEHOLDER_BITMAP;
    }

    /**
     * Builds scaledBitmap once and reuses it until setBitmap clears it. The short side becomes
     * targetSize and the long side keeps the ratio: with targetSize 50, a 400x200 source gives
     * 100x50, a 200x400 source gives 50x100 and a square gives 50x50. targetSize must be positive
     * by then, since createScaledBitmap rejects zero sizes.
     */
    public final void ensureScaledBitmap() {
        if (scaledBitmap == null) {
            if (sourceBitmap == null) {
                return;
            }
            if (maskPaint == null) {
                maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Without filtering, the tiny bitmap stretched over contentRect shows hard blocks
                // instead of a blur.
                maskPaint.setFilterBitmap(false);
                // SRC_IN keeps this bitmap only where the layer already has pixels, so drawPaths
                // must draw on the same layer first.
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            float ratio = 1.0f * sourceBitmap.getWidth() / sourceBitmap.getHeight();
            int scaledWidth = targetSize;
            int scaledHeight = targetSize;
            if (ratio > 1) {
                scaledWidth = (int) (targetSize * ratio);
                scaledHeight = targetSize;
            } else {
                scaledHeight = (int) (targetSize / ratio);
                scaledWidth = targetSize;
            }
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, false);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // The source bitmap is left to recycleBitmap, so only a separate scaled copy is recycled
        // here.
        if(scaledBitmap != null && scaledBitmap != PLACEHOLDER_BITMAP && scaledBitmap != sourceBitmap) {
            scaledBitmap.recycle();
        }
    }

    public int drawPaths(Canvas canvas) {
        if (!isPathsEmpty()) {
            canvas.save();
            // Strokes were stored relative to contentRect's top-left, so the canvas is shifted
            // back by that amount.
            canvas.translate(contentRect.left, contentRect.top);
            for (Stroke path : paths) {
                path.draw(canvas, strokePaint);
            }
            canvas.restore();
        }
        return 0;
    }


    /**
     * Re-fits the bitmap into the view bounds
     */
    public final void reset() {
        // Clearing the flag sends setViewSize down the full-fit branch; while viewRect is still
        // empty, the call does nothing.
        initialized = false;
        setViewSize(viewRect.width(), viewRect.height());
    }

    /**
     * Fits bitmap into the view and centers it
     */
    public final void initContentRect(float w, float h) {
        // Reads viewRect, which setViewSize sets just before calling this.
        contentRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        fitContentToView();
        initialized = true;
    }

    public void setViewSize(float w, float h) {
        if (w == 0 || h == 0) {
            return;
        }

        viewRect.set(0, 0, w, h);
        //scale
        if (!initialized) {
            initContentRect(w, h);
        } else {
            //center content rect in view
            matrix.setTranslate(viewRect.centerX() - contentRect.centerX(), viewRect.centerY() - contentRect.centerY());
            // Later size changes only move contentRect so that its centre matches the view's; the
            // scale is kept.
            matrix.mapRect(contentRect);
        }
    }

    public void recycleBitmap() {
        if(sourceBitmap != null && sourceBitmap != PLACEHOLDER_BITMAP && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        if(bitmap == null || bitmap.isRecycled()) {
            return;
        }
        sourceBitmap = bitmap;
        // The old copy came from the previous source, so it is recycled and then rebuilt.
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }
        scaledBitmap = null;
        ensureScaledBitmap();
        reset();
    }


    public void setEditMode(ImageEditMode mode) {
        if (editMode == mode) {
            return;
        }
        editMode = mode;
        if (editMode == ImageEditMode.MOSAIC) {
            ensureScaledBitmap();
        }
    }

    /**
     * 图片区域缩放并居中到视图区域内
     */
    public final void fitContentToView() {
        // The smaller ratio makes the whole image fit. Example: a 1080x1920 view and the 100x100
        // placeholder give a scale of 10.8. Scaling about (50, 50) yields (-490, -490, 590, 590),
        // and the shift (490, 910) then places it at (0, 420, 1080, 1500).
        float scale = Math.min(viewRect.width() / contentRect.width(), viewRect.height() / contentRect.height());

        matrix.setScale(scale, scale, contentRect.centerX(), contentRect.centerY());
        matrix.postTranslate(viewRect.centerX() - contentRect.centerX(), viewRect.centerY() - contentRect.centerY());
        matrix.mapRect(contentRect);
    }

    public ImageEditMode getEditMode() {
        return this.editMode;
    }

    public boolean isPathsEmpty() {
        return this.paths.isEmpty();
    }

    public void drawBitmap(Canvas canvas) {
        canvas.drawBitmap(sourceBitmap, null, contentRect, null);
    }

    public void drawScaledBitmap(Canvas canvas, int alpha) {
        // ImageMosaicView passes drawPaths' result here, which is always 0, so it is not applied as alpha.
        canvas.drawBitmap(scaledBitmap, null, contentRect, maskPaint);
    }

    public void setTargetSize(int size) {
        this.targetSize = size;
    }

}
