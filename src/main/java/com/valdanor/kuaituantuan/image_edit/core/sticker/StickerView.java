package com.valdanor.kuaituantuan.image_edit.core.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sticker layer of the image editor. A tap selects the topmost sticker under the finger, one
 * finger drags it, two fingers zoom and turn it, and the round handle at its corner deletes it.
 * Changes since the last confirmEdit can be cancelled together.
 */
public class StickerView extends FrameLayout {

    public interface StickerOperationListener {
        void onStickerAdded(StickerItem sticker);

        void onStickerClicked(StickerItem sticker);

        void onStickerDeleted(StickerItem sticker);

        void onStickerDragFinished(StickerItem sticker);

        void onStickerZoomFinished(StickerItem sticker);
    }

    private static final float HANDLE_RADIUS = 30f;
    private static final float TOUCH_SLOP = 10f;

    private final List<StickerItem> stickers = new ArrayList<>();
    private final List<StickerItem> savedStickers = new ArrayList<>();
    private final List<Matrix> savedMatrices = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix startMatrix = new Matrix();

    @Nullable
    private StickerItem currentSticker;
    @Nullable
    private StickerOperationListener listener;
    private boolean locked = true;
    private boolean moved;
    private boolean zoomed;
    private float downX;
    private float downY;
    private float startDistance;
    private float startAngle;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private float cropWidth = -1;
    private float cropHeight = -1;
    private int degree;

    public StickerView(@NonNull Context context) {
        super(context);
    }

    public StickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.parseColor("#FFE02E24"));
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            currentSticker = null;
        }
        invalidate();
    }

    public void setOnStickerOperationListener(@Nullable StickerOperationListener listener) {
        this.listener = listener;
    }

    @Nullable
    public StickerOperationListener getOnStickerOperationListener() {
        return listener;
    }

    @Nullable
    public StickerItem getCurrentSticker() {
        return currentSticker;
    }

    public void addSticker(@NonNull StickerItem sticker) {
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // A new sticker takes a third of the layer's width, centred.
        float fit = width / 3f / Math.max(sticker.getWidth(), sticker.getHeight());
        sticker.matrix.reset();
        sticker.matrix.postScale(fit, fit);
        sticker.matrix.postTranslate((width - sticker.getWidth() * fit) / 2f, (height - sticker.getHeight() * fit) / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public List<StickerItem> getStickers() {
        return Collections.unmodifiableList(new ArrayList<>(stickers));
    }

    public void confirmEdit() {
        savedStickers.clear();
        savedMatrices.clear();
        for (StickerItem sticker : stickers) {
            savedStickers.add(sticker);
            savedMatrices.add(new Matrix(sticker.matrix));
        }
        currentSticker = null;
        invalidate();
    }

    public void cancelEdit() {
        stickers.clear();
        for (int i = 0; i < savedStickers.size(); i++) {
            StickerItem sticker = savedStickers.get(i);
            sticker.matrix.set(savedMatrices.get(i));
            stickers.add(sticker);
        }
        currentSticker = null;
        invalidate();
    }

    public boolean hasChanges() {
        if (stickers.size() != savedStickers.size()) {
            return true;
        }
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i) != savedStickers.get(i) || !stickers.get(i).matrix.equals(savedMatrices.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scale of the image under the layer; touch movements are not affected by it.
     */
    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidate();
    }

    public void setCropSize(float cropWidth, float cropHeight) {
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        StickerItem current = currentSticker;
        if (current != null && !locked) {
            RectF bounds = current.getMappedBounds();
            canvas.drawRect(bounds, borderPaint);
            canvas.drawCircle(bounds.left, bounds.top, HANDLE_RADIUS, handlePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startMatrix.set(currentSticker.matrix);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (currentSticker != null) {
                    // The finger left on the screen carries on dragging from where it is.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    downX = event.getX(remaining);
                    downY = event.getY(remaining);
                    startMatrix.set(currentSticker.matrix);
                }
                return true;
            case MotionEvent.ACTION_UP:
                onUp();
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        zoomed = false;
        StickerItem current = currentSticker;
        if (current != null) {
            RectF bounds = current.getMappedBounds();
            if (Math.hypot(downX - bounds.left, downY - bounds.top) <= HANDLE_RADIUS * 1.5f) {
                stickers.remove(current);
                currentSticker = null;
                invalidate();
                if (listener != null) {
                    listener.onStickerDeleted(current);
                }
                return true;
            }
        }
        currentSticker = null;
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(downX, downY)) {
                currentSticker = stickers.get(i);
                // The touched sticker comes to the top.
                stickers.remove(i);
                stickers.add(currentSticker);
                startMatrix.set(currentSticker.matrix);
                break;
            }
        }
        invalidate();
        return currentSticker != null;
    }

    private void onMove(MotionEvent event) {
        StickerItem current = currentSticker;
        if (current == null) {
            return;
        }
        if (event.getPointerCount() >= 2 && startDistance > 0) {
            float ratio = distance(event) / startDistance;
            float centerX = (event.getX(0) + event.getX(1)) / 2f;
            float centerY = (event.getY(0) + event.getY(1)) / 2f;
            current.matrix.set(startMatrix);
            current.matrix.postScale(ratio, ratio, centerX, centerY);
            current.matrix.postRotate(angle(event) - startAngle, centerX, centerY);
            zoomed = true;
        } else {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (!moved && Math.hypot(dx, dy) < TOUCH_SLOP) {
                return;
            }
            moved = true;
            current.matrix.set(startMatrix);
            current.matrix.postTranslate(dx, dy);
        }
        invalidate();
    }

    private void onUp() {
        StickerItem current = currentSticker;
        startDistance = 0;
        if (current == null || listener == null) {
            return;
        }
        if (zoomed) {
            listener.onStickerZoomFinished(current);
        } else if (moved) {
            listener.onStickerDragFinished(current);
        } else {
            listener.onStickerClicked(current);
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
