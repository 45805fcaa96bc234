package com.valdanor.kuaituantuan.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that reports taps on its compound drawables (e.g. a clear icon on the right).
 */
public class DrawableEditText extends AppCompatEditText {

    public enum DrawablePosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface OnDrawableClickListener {
        void onDrawableClick(DrawablePosition target);
    }

    private OnDrawableClickListener drawableClickListener;

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(OnDrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawablePosition target = findTouchedDrawable((int) event.getX(), (int) event.getY());
            if (target != null) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                drawableClickListener.onDrawableClick(target);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private DrawablePosition findTouchedDrawable(int x, int y) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawablePosition.LEFT;
        }
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawablePosition.RIGHT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawablePosition.BOTTOM;
        }
        return null;
    }
}
