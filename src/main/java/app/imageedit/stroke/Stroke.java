/*
 * Represents one drawn path with an edit mode, color and width, and draws it onto a canvas with a
 * paint the caller supplies. The chained constructors fill in defaults: FILTER mode, green and
 * width 72. Mosaic and doodle strokes switch their path to even-odd fill when constructed.
 */
package app.imageedit.stroke;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.image_edit.core.common.ImageEditMode;

/**
 * 笔迹，可以是涂鸦或者马赛克
 *
 */
public class Stroke {
    public Path path;
    public ImageEditMode mode;
    public int color;
    public float strokeWidth;

    public Stroke() {
        this(new Path());
    }

    public Stroke(Path path) {
        this(path, ImageEditMode.FILTER);
    }

    public Stroke(Path path, ImageEditMode mode) {
        this(path, mode, Color.GREEN);
    }

    public Stroke(Path path, ImageEditMode mode, int color) {
        this(path, mode, color, 72f);
    }

    public Stroke(Path path, ImageEditMode mode, int color, float strokeWidth) {
        this.path = path;
        this.mode = mode;
        this.color = color;
        this.strokeWidth = strokeWidth;
        if (mode == ImageEditMode.MOSAIC || mode == ImageEditMode.DOODLE) {
            // Even-odd makes overlapping self-intersecting regions cancel out when the path is
            // filled.
            path.setFillType(Path.FillType.EVEN_ODD);
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        // Only the width is copied onto the paint; the color and style drawn are whatever the
        // caller's paint already holds.
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @NonNull
    public ImageEditMode getMode() {
        return mode;
    }

    public void setMode(ImageEditMode mode) {
        this.mode = mode;
    }

    public Path getPath() {
        return path;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void transform(Matrix matrix) {
        // Transforms the path in place, so every holder of this same Path object sees the change.
        path.transform(matrix);
    }
}
