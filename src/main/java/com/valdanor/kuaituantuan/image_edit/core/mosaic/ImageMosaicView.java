/*
 * Shows a bitmap and lets a single finger draw mosaic strokes over it, with the finished paths
 * kept and drawn by a MosaicDrawer. Touch events go from onTouchEvent to handleTouch, which
 * follows the finger with an ActiveStroke tagged by its pointer id. When that finger lifts, or a
 * second finger lands, the stroke is handed to the renderer along with the current scroll offset
 * and then cleared. onDraw paints the overlay, the stored paths, the live stroke and the scaled
 * bitmap, in that order. Brush width, the touch circle and the renderer's view size are kept in
 * step through setters and onLayout.
 */
package com.valdanor.kuaituantuan.image_edit.core.mosaic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.image_edit.core.common.ImageEditMode;
import com.valdanor.kuaituantuan.image_edit.core.common.TouchCirclePainter;
import mosaic.MosaicDrawer;
import app.res.drawables.DimenIds;
import app.res.drawables.StyleableIds;
import app.imageedit.stroke.ActiveStroke;

public class ImageMosaicView extends FrameLayout {
    /**
     * Set from each event's pointer count; above 1 it ends the current stroke instead of extending
     * it.
     */
    public int pointerCount = 0;
    public boolean overlayEnabled;
    public int mosaicWidth;
    /**
     * Counts strokes handed to the renderer by applyScroll.
     */
    public int scrollCount;
    public int lastIndex;
    /**
     * Divisor that turns mosaicWidth into the brush width; starts at 1.
     */
    public float scale;

    public GestureDetector gestureDetector;
    public final MosaicDrawer renderer = new MosaicDrawer();
    /**
     * Holds the stroke in progress plus the id of the pointer that started it.
     */
    public final ActiveStroke strokeStore = new ActiveStroke();
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public TouchCirclePainter touchCirclePainter;
    /**
     * While true, onTouchEvent returns false and the view takes no touch input.
     */
    public boolean locked;
    public static final String TAG = "ImageMosaicView";

    public ImageMosaicView(Context context) {
        this(context, null);
    }

    public ImageMosaicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The brush starts 72 px wide with round caps and joins; setScale and setMosaicWidth replace
     * the width later.
     */
    public ImageMosaicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(72);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setPathEffect(new CornerPathEffect(72));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        scale = 1.0f;
        scrollCount = 0;
        lastIndex = 0;

        init(context, attrs);
    }

    public ImageEditMode getMode() {
        return renderer.getEditMode();
    }

    public void setMode(ImageEditMode mode) {
        renderer.setEditMode(mode);
        strokeStore.setMode(mode);
    }

    /**
     * Creates the gesture detector and touch circle, so it must run before any touch or draw; the
     * mosaic width falls back to the DEFAULT_MOSAIC_WIDTH dimension when the attribute is absent.
     */
    public final void init(Context context, AttributeSet attrSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attrSet, StyleableIds.MOSAIC_VIEW_STYLEABLE, 0, 0);
        int partialWidth = typedArray.getDimensionPixelSize(StyleableIds.MOSAIC_WIDTH_ATTR, context.getResources().getDimensionPixelSize(DimenIds.DEFAULT_MOSAIC_WIDTH));
        overlayEnabled = typedArray.getBoolean(StyleableIds.OVERLAY_ENABLED_ATTR, false);
        typedArray.recycle();

        strokeStore.setMode(renderer.getEditMode());
        gestureDetector = new GestureDetector(context, new GestureHandler());
        touchCirclePainter = new TouchCirclePainter(context);
        renderer.setTargetSize(partialWidth);
    }

    // the gesture of scrolling the image content.
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector go on to report scroll events for the
            // gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are the previous position minus the current one; they are rounded and
            // added to the scroll, e.g. 3.6 moves scrollX from 10 to 14.
            return scrollViewByOffset(ImageMosaicView.this, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The renderer is resized only when the bounds actually change.
        if (changed) {
            renderer.setViewSize(right - left, bottom - top);
        }

    }

    public void setImageBitmap(Bitmap bitmap) {
        renderer.setBitmap(bitmap);
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release bitmap
        renderer.recycleBitmap();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawMosaic(canvas);
    }

    public final void drawMosaic(Canvas canvas) {
        canvas.save();

        // draw overlay
        if (overlayEnabled) {
            renderer.drawBitmap(canvas);
        }

        final boolean pathsEmpty = renderer.isPathsEmpty();
        final int lastLineIndex;
        // Drawing is skipped when no paths are stored, unless a live stroke exists in MOSAIC mode.
        if (pathsEmpty && (renderer.getEditMode() != ImageEditMode.MOSAIC || strokeStore.isEmpty())) {
            // skip mosaic drawing
        } else {
            // The index returned here tells drawScaledBitmap how many stored lines were drawn.
            lastLineIndex = renderer.drawPaths(canvas);

            if (renderer.getEditMode() == ImageEditMode.MOSAIC && !strokeStore.isEmpty()) {
                // The live stroke appears only in MOSAIC mode, before it is committed.
                canvas.save();
                canvas.drawPath(strokeStore.getPath(), strokePaint);
                canvas.restore();
            }

            renderer.drawScaledBitmap(canvas, lastLineIndex);
        }

        canvas.restore();

        // Drawn after the restore, so the circle sits above the mosaic layers.
        touchCirclePainter.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both branches defer to the parent; the view adds no interception of its own.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    public boolean handleTouch(MotionEvent event) {
        boolean handled = false;
        pointerCount = event.getPointerCount();

        PLog.i(TAG, "onTouch mPointerCount = " + pointerCount);
        touchCirclePainter.onTouch(event);

        // A second finger commits the stroke so far rather than drawing with several pointers.
        if (pointerCount > 1) {
            applyScroll();
        } else {
            handled |= handleSingleTouch(event);
        }
        PLog.i(TAG, "handled = " + handled);

        return handled;
    }

    /**
     * Handles a single-pointer event: down starts a path, move extends it,
     * up or cancel commits it.
     *
     * @param event The motion event.
     * @return True if the event handled; false otherwise.
     */
    public final boolean handleSingleTouch(MotionEvent event) {
        PLog.i(TAG, "onTouchPath : " + event.getActionMasked());
        boolean mIsDraw = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsDraw = startStroke(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mIsDraw = moveStroke(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the pointer that started the stroke can commit it; an up from any other id
                // leaves the stroke in place.
                if (strokeStore.hasTag(event.getPointerId(0))) {
                    mIsDraw = applyScroll();
                }
                break;
            default:
                break;
        }
        return mIsDraw;
    }

    public final boolean startStroke(MotionEvent event) {
        // Always returns true, so a down in an unlocked view claims the rest of the gesture.
        strokeStore.startPath(event.getX(), event.getY());
        strokeStore.setTag(event.getPointerId(0));

        return true;
    }

    public final boolean moveStroke(MotionEvent event) {
        boolean mIsDraw = false;
        // Moves from a pointer other than the tagged one are ignored and return false.
        final boolean isIdentity = strokeStore.hasTag(event.getPointerId(0));

        PLog.i(TAG, "isIdentity : " + isIdentity);

        if (isIdentity) {
            PLog.i(TAG, "lineTo : (" + event.getX() + "," + event.getY() + ")");
            strokeStore.lineTo(event.getX(), event.getY());
            invalidate();

            mIsDraw = true;
        }
        return mIsDraw;
    }

    public final boolean applyScroll() {

        // With nothing drawn there is nothing to commit, and scrollCount stays the same.
        if (strokeStore.isEmpty()) {
            return false;
        }

        // The stroke is recorded with the current scroll offset so it stays aligned with the
        // scrolled content; clearing afterwards lets the next down start a fresh path.
        renderer.addMosaicPath(strokeStore.copy(), getScrollX(), getScrollY());
        PLog.d(TAG, "scroll x,  y " + getScrollX() + " ... " + getScrollY());
        strokeStore.clear();
        invalidate();

        scrollCount++;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PLog.i(TAG, "onTouchEvent : mIsLocked = " + locked);


        // Returning false on down means the view gets no further events for that gesture.
        if (locked) {
            return false;
        } else {
            return handleTouch(event);
        }
    }

    /**
     * Static bridge that GestureHandler uses to scroll its outer view.
     */
    public static boolean scrollViewByOffset(ImageMosaicView view, float offsetX, float offsetY) {
        return view.scrollByOffset(offsetX, offsetY);
    }

    public final boolean scrollByOffset(float offsetX, float offsetY) {
        // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
        return scrollToIfChanged(getScrollX() + Math.round(offsetX), getScrollY() + Math.round(offsetY));
    }

    public final boolean scrollToIfChanged(int x, int y) {
        // Returns false when the target equals the current scroll, so callers can tell whether
        // anything moved.
        if (getScrollX() == x && getScrollY() == y) {
            return false;
        }

        scrollTo(x, y);
        return true;
    }

    public void setTouchCircleWidth(int width) {
        touchCirclePainter.setWidth(width);
        invalidate();
    }

    public void setPenColor(int color) {
        strokeStore.setColor(color);
    }

    /**
     * The brush width is mosaicWidth / s for the paint, the stroke and the circle; the circle's
     * width is truncated to an int, e.g. 60 / 2.5 = 24.
     */
    public void setScale(float s) {
        scale = s;
        strokePaint.setStrokeWidth(mosaicWidth / scale);
        strokeStore.setStrokeWidth(mosaicWidth / scale);
        touchCirclePainter.setWidth((int) (mosaicWidth / scale));
        touchCirclePainter.setScale(scale);
    }

    public void setMosaicWidth(int width) {
        mosaicWidth = width;
        // A zero scale falls back to the raw width and scale 1 rather than dividing by zero.
        if (scale != 0) {
            strokePaint.setStrokeWidth(mosaicWidth / scale);
            strokeStore.setStrokeWidth(mosaicWidth / scale);
            touchCirclePainter.setWidth((int) (mosaicWidth / scale));
            touchCirclePainter.setScale(scale);
        } else {
            strokePaint.setStrokeWidth(mosaicWidth);
            strokeStore.setStrokeWidth(mosaicWidth);
            touchCirclePainter.setWidth(mosaicWidth);
            touchCirclePainter.setScale(1);
        }

        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

}
