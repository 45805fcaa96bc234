/*
 * Keeps the crop rectangle for an image editor and draws its frame, grid and thick corner handles.
 * Touch code uses findAnchor to find the edge or corner handle near a point and moveAnchor to drag
 * it. updateAnimating computes a target by passing the crop through
 * RectFitUtil.fitInsideWithPadding against boundsRect with padding 60. interpolate then moves
 * cropRect from the start rectangle to that target as the animation fraction advances. setBaseSize
 * and resetBounds set the bounds and restart the crop, which stays hidden until setHidden(false)
 * is called.
 */
package com.valdanor.kuaituantuan.image_edit.core.img_core.clip;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.graphics.fit.RectFitUtil;

public class ImageCropper implements IMGClip {
    public final RectF cropRect = new RectF();
    public final RectF startRect = new RectF();
    public final RectF targetRect = new RectF();
    public final RectF boundsRect = new RectF();
    public final RectF imageRect = new RectF();
    /**
     * Four line segments of four coordinates each, filled in by drawClip relative to the crop's
     * top-left corner.
     */
    public final float[] borderLines = new float[4 * 4];
    /**
     * Eight handle segments of four coordinates each, also relative to the crop's top-left corner.
     */
    public final float[] handleLines = new float[8 * 4];
    /**
     * Row 0 holds the crop width times each GRID_RATIOS entry, and row 1 holds the height times
     * each entry.
     */
    public final float[][] handleOffsets = new float[2][4];
    public boolean touched = false;
    public boolean hidden = true;
    public boolean changed = false;
    public boolean animating = false;
    public final Matrix rotateMatrix = new Matrix();
    public final Path clipPath = new Path();
    public final Paint borderPaint;

    public ImageCropper() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public Anchor findAnchor(float x, float y) {
        final RectF cropRect = this.cropRect;
        // A point qualifies only if it lies inside the cohesion rectangle at -48 but outside the
        // one at 48.
        if (Anchor.isCohesionContains(cropRect, -48.0F, x, y) && !Anchor.isCohesionContains(cropRect, 48.0F, x, y)) {
            float[] border = Anchor.cohesion(cropRect, 0);
            float[] source = new float[]{x, y};
            int mask = 0;
            // Each border value within 48 of the touch sets its bit; indices 0 and 1 are compared
            // with x and indices 2 and 3 with y. For example, a close x at index 0 and a close y
            // at index 3 give mask 9, which Anchor.valueOf turns into an anchor or null.
            for (int i = 0; i < border.length; i++) {
                if (Math.abs(border[i] - source[i >> 1]) < 48.0F)
                    mask |= 1 << i;
            }
            Anchor result = Anchor.valueOf(mask);
            // Finding a handle stops any running fit animation, so interpolate will not overwrite
            // the drag.
            if (result != null) {
                animating = false;
            }
            return result;
        }
        return null;
    }

    public RectF copyOffsetRect(float dx, float dy) {
        // Returns a new shifted rectangle and leaves cropRect unchanged.
        RectF copy = new RectF(cropRect);
        copy.offset(dx, dy);
        return copy;
    }

    public void interpolate(float x) {
        // Linear blend: x = 0 gives startRect and 1 gives targetRect, so a left edge going from 0
        // to 100 is 25 at x = 0.25.
        if (animating) {
            cropRect.set(startRect.left + (targetRect.left - startRect.left) * x,
                    startRect.top + (targetRect.top - startRect.top) * x,
                    startRect.right + (targetRect.right - startRect.right) * x,
                    startRect.bottom + (targetRect.bottom - startRect.bottom) * x);
        }
    }

    public boolean updateAnimating() {
        // The current crop becomes the start, and a fitted copy becomes the target; animating is
        // true only if fitting changed the rectangle.
        startRect.set(cropRect);
        targetRect.set(cropRect);
        RectFitUtil.fitInsideWithPadding(boundsRect, targetRect, 60);
        animating = !targetRect.equals(startRect);
        return animating;
    }

    public RectF getTargetRect() {
        return targetRect;
    }

    public boolean isTouched() {
        return touched;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void moveAnchor(Anchor anchor, float dx, float dy) {
        anchor.move(boundsRect, cropRect, dx, dy);
    }

    public void drawClip(Canvas canvas) {
        if (hidden) {
            return;
        }
        float[] cropSize = new float[]{cropRect.width(), cropRect.height()};

        // The offsets are recomputed on every draw because the crop size may have changed since
        // the last one.
        for (int i = 0; i < handleOffsets.length; i++)
            for (int j = 0; j < handleOffsets[i].length; j++)
                handleOffsets[i][j] = cropSize[i] * GRID_RATIOS[j];

        // Packed lookup tables select the x/y offsets for each line endpoint
        for (int i = 0; i < borderLines.length; i++)
            borderLines[i] = handleOffsets[i & 0x1][0x7362DC98 >>> (i << 1) & 0x3];

        // Each handle endpoint adds a corner offset and a corner length, selected by the low two
        // bits and the higher bits of its CORNER_CODES entry.
        for (int i = 0; i < handleLines.length; i++)
            handleLines[i] = handleOffsets[i & 0x1][0x0AAFF550 >>> i & 0x1] + CORNER_OFFSETS[CORNER_CODES[i] & 0x3] + CORNER_LENGTHS[CORNER_CODES[i] >> 0x2];

        // The grid lines are crop-relative, so the canvas is moved to the crop origin and back
        // before the frame is drawn in absolute coordinates.
        canvas.translate(cropRect.left, cropRect.top);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0x80FFFFFF);
        borderPaint.setStrokeWidth(3);
        canvas.drawLines(borderLines, borderPaint);
        canvas.translate(-cropRect.left, -cropRect.top);

        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(8);
        canvas.drawRect(cropRect, borderPaint);

        // No reverse translate follows the handles, so the canvas ends shifted by the crop origin.
        canvas.translate(cropRect.left, cropRect.top);

        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(14);
        canvas.drawLines(handleLines, borderPaint);
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }
    public void setAnimating(boolean isAnimate) {
        this.animating = isAnimate;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public final void resetBounds(float w, float h) {
        // Hides the frame, sets the crop to the full w by h, fits it into boundsRect, and makes
        // the target equal to the result.
        setHidden(true);
        cropRect.set(0, 0, w, h);
        RectFitUtil.fitInsideWithPadding(boundsRect, cropRect, 60);
        targetRect.set(cropRect);
    }

    public void resetWithRotation(RectF rotateRect, float degrees) {
        // The rotated bounding box supplies the new size, so a 400 by 300 rectangle rotated 90
        // degrees gives 300 by 400.
        RectF newRect = new RectF();
        rotateMatrix.setRotate(degrees, rotateRect.centerX(), rotateRect.centerY());
        rotateMatrix.mapRect(newRect, rotateRect);
        resetBounds(newRect.width(), newRect.height());
    }

    public void setBaseSize(float w, float h) {
        imageRect.set(0, 0, w, h);
        // The bounds cover only the top 80% of the height, so a 1000 by 2000 image gives bounds of
        // 1000 by 1600.
        boundsRect.set(0, 0, w, h * 0.8f);

        // An empty crop, as before the first resetBounds, is not centred and leaves the target
        // unchanged.
        if (!cropRect.isEmpty()) {
            RectFitUtil.centerRect(boundsRect, cropRect);
            targetRect.set(cropRect);
        }
    }
}
