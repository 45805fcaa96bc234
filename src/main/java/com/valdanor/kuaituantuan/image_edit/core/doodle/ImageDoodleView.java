/*
 * Frame layout that lets the user draw freehand strokes over an image. A single-finger touch
 * builds the live pen path. Lifting the finger, a cancel, or a second finger hands the path to the
 * doodle board and counts one step. onDraw lets the board draw its content and then, in DOODLE
 * mode, draws the unfinished path on top with strokePaint. stepCount and savedStepCount form a
 * checkpoint: saveState records it, and undo rolls the board back to it. The colour and width
 * setters update strokePaint and the pen together.
 */
package com.valdanor.kuaituantuan.image_edit.core.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.image_edit.core.common.ImageEditMode;

import app.imageedit.stroke.ActiveStroke;
import doodle.DoodleDrawer;

public class ImageDoodleView extends FrameLayout {
    public final Paint strokePaint;
    public final ActiveStroke pen;
    public final DoodleDrawer doodleBoard;
    /**
     * Number of strokes committed so far; only onScroll increments it.
     */
    public int stepCount;
    /**
     * Value of stepCount at the last saveState, which is the point undo returns to.
     */
    public int savedStepCount;
    public boolean locked;
    /**
     * saveState sets this to true when the board held content at that moment; isEmptyHistory
     * returns it.
     */
    public boolean emptyHistory;

    public ImageDoodleView(@NonNull Context context) {
        this(context, null);
    }


    public ImageDoodleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void undo() {
        // The loop count is the number of strokes committed since the checkpoint: stepCount 5 and
        // savedStepCount 3 give two undoOnce calls.
        int undoTime = stepCount - savedStepCount;
        doodleBoard.redo();
        for (; undoTime > 0; undoTime--) {
            undoOnce();
        }
        stepCount = savedStepCount;
        doodleBoard.clearRedoStack();
    }

    public void undoOnce() {
        doodleBoard.undo();
        invalidate();
    }

    /**
     * Marks the current step as the checkpoint that undo rolls back to.
     */
    public void saveState() {
        savedStepCount = stepCount;
        emptyHistory = !doodleBoard.isEmpty();
        doodleBoard.clearRedoStack();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The board gets a new size only when the layout bounds actually change.
        if (changed) {
            doodleBoard.setViewSize(right - left, bottom - top);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    public final void drawContent(Canvas canvas) {
        PLog.i("ImageDoodleView", "onDrawImages");
        canvas.save();
        // Nothing is drawn when the board is empty and there is no live stroke in DOODLE mode.
        if (!doodleBoard.isEmpty() || (doodleBoard.getMode() == ImageEditMode.DOODLE && !pen.isEmpty())) {
            doodleBoard.draw(canvas);
            // The unfinished stroke is painted after the board so that it appears on top of the
            // board's content.
            if (doodleBoard.getMode() == ImageEditMode.DOODLE && !pen.isEmpty()) {
                canvas.save();
                PLog.i("ImageDoodleView", "drawPath : locked = " + locked + " canvas : " + canvas.getWidth() + " " + canvas.getHeight());
                canvas.drawPath(pen.getPath(), strokePaint);
                canvas.restore();
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PLog.i("ImageDoodleView", "onTouchEvent : locked = " + locked);
        // While locked, a touch is not consumed and can reach other handlers.
        if (locked) {
            return false;
        }
        if (ev.getPointerCount() > 1) {
            // A multi-touch gesture commits the current stroke but is not consumed
            onScroll();
            return false;
        } else {
            return handleSingleTouch(ev);
        }
    }

    public final boolean handleSingleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onPenDown(ev);
            case MotionEvent.ACTION_MOVE:
                return onPenMove(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The stroke is committed only when the lifted pointer is the one tagged at
                // ACTION_DOWN; because of the short-circuit, onScroll is not called otherwise.
                return (pen.hasTag(ev.getPointerId(0)) && onScroll());
            default:
                return false;
        }
    }

    public final boolean onPenMove(@NonNull MotionEvent ev) {
        DoodleLog.log("ImageDoodleView", "onPathMove : " + ev.getActionMasked()
                + " x = " + ev.getX() + " y = " + ev.getY());
        DoodleLog.log("ImageDoodleView", "mPen : " + pen.getStrokeWidth() +
                " " + pen.getColor());
        // A move from a pointer other than the tagged one is not consumed and leaves the path
        // unchanged.
        if (pen.hasTag(ev.getPointerId(0))) {
            pen.lineTo(ev.getX(), ev.getY());
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    public final boolean onPenDown(@NonNull MotionEvent ev) {
        // Starts a new path and tags it with the pointer id so that later moves and lifts can be
        // matched to this stroke.
        pen.startPath(ev.getX(), ev.getY());
        pen.setTag(ev.getPointerId(0));
        return true;
    }

    public final boolean onScroll() {
        // With no path to commit, nothing is added and no step is counted.
        if (pen.isEmpty()) {
            return false;
        }
        // The board receives pen.copy() with the view's current scroll offset, and the pen is then
        // cleared for the next stroke.
        doodleBoard.addPath(pen.copy(), getScrollX(), getScrollY());
        PLog.d("ImageDoodleView", "scroll x,  y " + getScrollX() + " ... " + getScaleY());
        pen.clear();
        invalidate();
        // Each committed stroke counts as one step for undo.
        stepCount++;
        return true;
    }

    public void setImageBitmap(Bitmap bitmap) {
        doodleBoard.setBitmap(bitmap);
        invalidate();
    }

    public void setImageDoodleColor(int color) {
        strokePaint.setColor(color);
        pen.setColor(color);
    }

    public void setImageDoodleWidth(int width) {
        // The paint and the pen are updated together so the live stroke is drawn with the width
        // stored on the pen.
        float strokeWidth = width;
        strokePaint.setStrokeWidth(strokeWidth);
        pen.setStrokeWidth(strokeWidth);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * The board and the pen get the same mode; drawContent reads the mode back from the board.
     */
    public void setMode(ImageEditMode mode) {
        doodleBoard.setMode(mode);
        pen.setMode(mode);
    }

    public boolean isEmptyHistory() {
        return emptyHistory;
    }

    /**
     * Every chained constructor ends here. The default stroke is width 8, green, with round caps
     * and joins, and the same width and colour are set on strokePaint and on the pen.
     */
    public ImageDoodleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        PLog.i("ImageDoodleView", "ImageDoodleView");
        pen = new ActiveStroke();
        doodleBoard = new DoodleDrawer();
        stepCount = 0;
        savedStepCount = 0;
        locked = false;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(8f);
        strokePaint.setColor(Color.GREEN);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        emptyHistory = false;
        pen.setStrokeWidth(8f);
        pen.setColor(Color.GREEN);
    }
}
