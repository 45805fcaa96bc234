/*
 * Holds doodle strokes over a bitmap and draws them on a canvas shifted to the bitmap's fitted
 * rectangle in the view. setBitmap and setViewSize lay out imageRect: the first layout scales the
 * bitmap bounds to fit the view and centers them, and later size changes only recenter. addPath
 * moves incoming strokes from view coordinates into image-relative coordinates through the shared
 * matrix. paths and undonePaths act as the undo and redo stacks.
 */
package doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import app.imageedit.stroke.Stroke;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.image_edit.core.common.ImageEditMode;

import java.util.ArrayList;
import java.util.List;

public class DoodleDrawer {
    /**
     * Scratch matrix shared by layout and addPath; each use starts with setScale or setTranslate,
     * so nothing carries over between uses.
     */
    public final Matrix matrix = new Matrix();
    public final RectF imageRect = new RectF();
    public final RectF viewRect = new RectF();
    /**
     * False until initImageRect has fitted a bitmap, and while it is false setViewSize refits
     * instead of only recentering.
     */
    public boolean laidOut = false;
    public ImageEditMode mode;
    public final List<Stroke> paths = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Bitmap bitmap;


    public void addPath(Stroke stroke, float sx, float sy) {
        if (stroke == null) {
            return;
        }
        PLog.i("ImageDoodleDrawer", "addPath : sx = " + sx + " sy = " + sy + " mode = " + stroke.getMode() + " width = " + stroke.getStrokeWidth());

        // Example: sx=10 and sy=20 with imageRect.left=100 and top=50 translate the stroke by
        // (-90, -30), making it relative to the image's top-left corner.
        matrix.setTranslate(sx, sy);
        matrix.postTranslate(-imageRect.left, -imageRect.top);
        stroke.transform(matrix);
        // Only DOODLE strokes are kept; a stroke in any other mode is transformed and then
        // dropped.
        if (stroke.getMode() == ImageEditMode.DOODLE) {
            stroke.setStrokeWidth(stroke.getStrokeWidth());
            paths.add(stroke);
        }
    }

    public ImageEditMode getMode() {
        return mode;
    }

    public int draw(Canvas canvas) {
        if (!isEmpty()) {
            canvas.save();
            // Strokes are stored relative to imageRect's top-left corner, so the canvas is shifted
            // there and restored after drawing.
            canvas.translate(imageRect.left, imageRect.top);
            for (Stroke path : paths) {
                paint.setStrokeWidth(path.getStrokeWidth());
                paint.setColor(path.getColor());
                path.draw(canvas, paint);
            }
            canvas.restore();

        }
        return 0;
    }

    /**
     * Strokes removed by undo, in removal order, which redo gives back.
     */
    public final List<Stroke> undonePaths;

    public DoodleDrawer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        undonePaths = new ArrayList<>(4);
    }

    public boolean isEmpty() {
        return paths.isEmpty();
    }

    /**
     * Forces a refit from the bitmap size at the current view size, which does nothing while the
     * view size is still zero.
     */
    public final void relayout() {
        laidOut = false;
        setViewSize(viewRect.width(), viewRect.height());
    }


    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
        relayout();
    }

    public final void initImageRect(float width, float height) {
        if (bitmap == null) {
            return;
        }
        // imageRect restarts from the bitmap's pixel bounds; without a bitmap, laidOut stays
        // false.
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        fitImageToView();
        laidOut = true;
    }


    public final void fitImageToView() {
        // Example: a 200x100 bitmap in a 400x400 view gets scale min(2,4)=2 about (100,50), giving
        // (-100,-50,300,150), then a shift of (100,150) to (0,100,400,300).
        float scale = Math.min(viewRect.width() / imageRect.width(), viewRect.height() / imageRect.height());
        matrix.setScale(scale, scale, imageRect.centerX(), imageRect.centerY());
        matrix.postTranslate(viewRect.centerX() - imageRect.centerX(), viewRect.centerY() - imageRect.centerY());
        matrix.mapRect(imageRect);
    }

    public void setViewSize(float width, float height) {
        // A zero dimension leaves both rectangles unchanged, so layout waits until a real size
        // arrives.
        if (width == 0 || height == 0) {
            return;
        }
        viewRect.set(0, 0, width, height);
        if (!laidOut) {
            initImageRect(width, height);
        } else {
            // After the first layout only the center moves, and the scale from the first fit is
            // kept.
            matrix.setTranslate(viewRect.centerX() - imageRect.centerX(), viewRect.centerY() - imageRect.centerY());
            matrix.mapRect(imageRect);
        }
    }

    public void undo() {
        // Moves the newest stroke to undonePaths; on an empty paths list this is a no-op.
        if (!paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
        }
    }

    public void redo() {
        // Walking from the end restores the original order: paths [X, A, B] undone twice leaves
        // undonePaths [B, A], and redo appends A and then B.
        for (int i = undonePaths.size() - 1; i >= 0; i--) {
            paths.add(undonePaths.get(i));
        }

        clearRedoStack();
    }


    public void clearRedoStack() {
        undonePaths.clear();
    }

    public void setMode(ImageEditMode mode) {
        this.mode = mode;
    }
}
