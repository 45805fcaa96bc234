package com.valdanor.pinduoduo.image_crop.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Shows a bitmap fitted into the view, lets the user drag a crop window over it and rotate it by
 * quarter turns. The crop is read back as fractions of the shown (rotated) image once confirmed.
 */
public class ImageCropView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float touchSlop;
    private final float cornerLength;
    private final float minCropSize;
    private final float padding;

    @Nullable
    private Bitmap baseBitmap;
    @Nullable
    private Bitmap shownBitmap;
    /**
     * Rotation added on top of the bitmap handed to setBitmap, which already shows degreesRotated
     * minus this offset.
     */
    private int shownOffset;
    private int degreesRotated;

    private final RectF imageRect = new RectF();
    private boolean edgesPending = true;

    private boolean fixedAspectRatio;
    private float targetRatio = 1f;

    @Nullable
    private Handle pressedHandle;
    private float lastX;
    private float lastY;

    private float scaleCropX;
    private float scaleCropY;
    private float scaleCropWidth = 1f;
    private float scaleCropHeight = 1f;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = dp(24);
        cornerLength = dp(18);
        minCropSize = dp(48);
        padding = dp(16);
        maskPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(dp(1));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0x80FFFFFF);
        guidePaint.setStrokeWidth(dp(0.5f));
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(dp(3));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows the bitmap as the image at the current rotation. With resetEdges the crop window
     * starts over as the whole image.
     */
    public void setBitmap(@Nullable Bitmap bitmap, boolean resetEdges) {
        baseBitmap = bitmap;
        shownOffset = 0;
        shownBitmap = bitmap;
        if (resetEdges) {
            edgesPending = true;
        }
        updateImageRect();
        invalidate();
    }

    public int getDegreesRotated() {
        return degreesRotated;
    }

    public void rotateBy(int degrees) {
        rotateTo(degreesRotated + degrees);
    }

    public void rotateTo(int degrees) {
        int target = ((degrees % 360) + 360) % 360;
        if (target == degreesRotated) {
            return;
        }
        shownOffset = ((shownOffset + target - degreesRotated) % 360 + 360) % 360;
        degreesRotated = target;
        shownBitmap = rotated(baseBitmap, shownOffset);
        edgesPending = true;
        updateImageRect();
        invalidate();
    }

    @Nullable
    private static Bitmap rotated(@Nullable Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        if (fixed) {
            applyTargetRatio();
        }
    }

    /**
     * Width to height of the crop window while the ratio is fixed.
     */
    public void setTargetRatio(float ratio) {
        if (ratio > 0) {
            targetRatio = ratio;
        }
        if (fixedAspectRatio) {
            applyTargetRatio();
        }
    }

    /**
     * Lays the image out again and keeps the crop window inside it; a window that no longer fits
     * covers the whole image.
     */
    public void reset() {
        updateImageRect();
        invalidate();
    }

    /**
     * Takes the crop window as the result: the getScaleCrop* values follow it.
     */
    public void confirmCrop() {
        if (imageRect.width() <= 0 || imageRect.height() <= 0) {
            return;
        }
        scaleCropX = (Edge.LEFT.getCoordinate() - imageRect.left) / imageRect.width();
        scaleCropY = (Edge.TOP.getCoordinate() - imageRect.top) / imageRect.height();
        scaleCropWidth = Edge.getWidth() / imageRect.width();
        scaleCropHeight = Edge.getHeight() / imageRect.height();
    }

    public boolean hasChanges() {
        return degreesRotated != 0 || scaleCropX > 0 || scaleCropY > 0
                || scaleCropWidth < 1f || scaleCropHeight < 1f;
    }

    public float getScaleCropX() {
        return scaleCropX;
    }

    public float getScaleCropY() {
        return scaleCropY;
    }

    public float getScaleCropWidth() {
        return scaleCropWidth;
    }

    public float getScaleCropHeight() {
        return scaleCropHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            edgesPending = true;
        }
        updateImageRect();
    }

    private void updateImageRect() {
        Bitmap bitmap = shownBitmap;
        float availableWidth = getWidth() - 2 * padding;
        float availableHeight = getHeight() - 2 * padding;
        if (bitmap == null || availableWidth <= 0 || availableHeight <= 0) {
            imageRect.setEmpty();
            return;
        }
        float scale = Math.min(availableWidth / bitmap.getWidth(), availableHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        imageRect.set(left, top, left + width, top + height);
        if (edgesPending || !edgesInsideImage()) {
            initEdges();
        }
    }

    private boolean edgesInsideImage() {
        return Edge.getWidth() > 0 && Edge.getHeight() > 0
                && Edge.LEFT.getCoordinate() >= imageRect.left - 1 && Edge.TOP.getCoordinate() >= imageRect.top - 1
                && Edge.RIGHT.getCoordinate() <= imageRect.right + 1 && Edge.BOTTOM.getCoordinate() <= imageRect.bottom + 1;
    }

    private void initEdges() {
        edgesPending = false;
        setEdges(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
        if (fixedAspectRatio) {
            applyTargetRatio();
        }
    }

    private static void setEdges(float left, float top, float right, float bottom) {
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(right);
        Edge.BOTTOM.setCoordinate(bottom);
    }

    /**
     * The largest window of the target ratio that fits the image, centred on it.
     */
    private void applyTargetRatio() {
        if (imageRect.isEmpty()) {
            return;
        }
        float width = imageRect.width();
        float height = width / targetRatio;
        if (height > imageRect.height()) {
            height = imageRect.height();
            width = height * targetRatio;
        }
        float left = imageRect.centerX() - width / 2f;
        float top = imageRect.centerY() - height / 2f;
        setEdges(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = shownBitmap;
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);

        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top, maskPaint);
        canvas.drawRect(imageRect.left, bottom, imageRect.right, imageRect.bottom, maskPaint);
        canvas.drawRect(imageRect.left, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, imageRect.right, bottom, maskPaint);

        float thirdWidth = (right - left) / 3f;
        float thirdHeight = (bottom - top) / 3f;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(left + thirdWidth * i, top, left + thirdWidth * i, bottom, guidePaint);
            canvas.drawLine(left, top + thirdHeight * i, right, top + thirdHeight * i, guidePaint);
        }
        canvas.drawRect(left, top, right, bottom, borderPaint);

        canvas.drawLine(left, top, left + cornerLength, top, cornerPaint);
        canvas.drawLine(left, top, left, top + cornerLength, cornerPaint);
        canvas.drawLine(right, top, right - cornerLength, top, cornerPaint);
        canvas.drawLine(right, top, right, top + cornerLength, cornerPaint);
        canvas.drawLine(left, bottom, left + cornerLength, bottom, cornerPaint);
        canvas.drawLine(left, bottom, left, bottom - cornerLength, cornerPaint);
        canvas.drawLine(right, bottom, right - cornerLength, bottom, cornerPaint);
        canvas.drawLine(right, bottom, right, bottom - cornerLength, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || imageRect.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = handleAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                if (pressedHandle != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle == null) {
                    return false;
                }
                moveHandle(pressedHandle, event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedHandle != null) {
                    pressedHandle = null;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    invalidate();
                    return true;
                }
                return false;
            default:
                return pressedHandle != null;
        }
    }

    @Nullable
    private Handle handleAt(float x, float y) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        boolean nearLeft = Math.abs(x - left) <= touchSlop;
        boolean nearRight = Math.abs(x - right) <= touchSlop;
        boolean nearTop = Math.abs(y - top) <= touchSlop;
        boolean nearBottom = Math.abs(y - bottom) <= touchSlop;
        boolean insideX = x > left && x < right;
        boolean insideY = y > top && y < bottom;
        if (nearLeft && nearTop) {
            return Handle.TOP_LEFT;
        } else if (nearRight && nearTop) {
            return Handle.TOP_RIGHT;
        } else if (nearLeft && nearBottom) {
            return Handle.BOTTOM_LEFT;
        } else if (nearRight && nearBottom) {
            return Handle.BOTTOM_RIGHT;
        } else if (!fixedAspectRatio && nearTop && insideX) {
            return Handle.TOP;
        } else if (!fixedAspectRatio && nearBottom && insideX) {
            return Handle.BOTTOM;
        } else if (!fixedAspectRatio && nearLeft && insideY) {
            return Handle.LEFT;
        } else if (!fixedAspectRatio && nearRight && insideY) {
            return Handle.RIGHT;
        } else if (insideX && insideY) {
            return Handle.CENTER;
        }
        return null;
    }

    private void moveHandle(Handle handle, float dx, float dy) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        if (handle == Handle.CENTER) {
            float offsetX = clamp(dx, imageRect.left - left, imageRect.right - right);
            float offsetY = clamp(dy, imageRect.top - top, imageRect.bottom - bottom);
            setEdges(left + offsetX, top + offsetY, right + offsetX, bottom + offsetY);
            return;
        }
        boolean movesLeft = handle == Handle.LEFT || handle == Handle.TOP_LEFT || handle == Handle.BOTTOM_LEFT;
        boolean movesRight = handle == Handle.RIGHT || handle == Handle.TOP_RIGHT || handle == Handle.BOTTOM_RIGHT;
        boolean movesTop = handle == Handle.TOP || handle == Handle.TOP_LEFT || handle == Handle.TOP_RIGHT;
        boolean movesBottom = handle == Handle.BOTTOM || handle == Handle.BOTTOM_LEFT || handle == Handle.BOTTOM_RIGHT;

        if (fixedAspectRatio) {
            // The corner opposite the grabbed one stays; the width follows the drag and the height
            // follows the width, both limited by the image.
            float width = (right - left) + (movesLeft ? -dx : dx);
            float maxWidth = movesLeft ? right - imageRect.left : imageRect.right - left;
            float maxHeight = movesTop ? bottom - imageRect.top : imageRect.bottom - top;
            width = Math.min(width, Math.min(maxWidth, maxHeight * targetRatio));
            float minWidth = Math.max(minCropSize, minCropSize * targetRatio);
            width = Math.max(width, Math.min(minWidth, Math.min(maxWidth, maxHeight * targetRatio)));
            float height = width / targetRatio;
            if (movesLeft) {
                left = right - width;
            } else {
                right = left + width;
            }
            if (movesTop) {
                top = bottom - height;
            } else {
                bottom = top + height;
            }
            setEdges(left, top, right, bottom);
            return;
        }
        if (movesLeft) {
            left = clamp(left + dx, imageRect.left, right - minCropSize);
        }
        if (movesRight) {
            right = clamp(right + dx, left + minCropSize, imageRect.right);
        }
        if (movesTop) {
            top = clamp(top + dy, imageRect.top, bottom - minCropSize);
        }
        if (movesBottom) {
            bottom = clamp(bottom + dy, top + minCropSize, imageRect.bottom);
        }
        setEdges(left, top, right, bottom);
    }

    private static float clamp(float value, float min, float max) {
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }
}
