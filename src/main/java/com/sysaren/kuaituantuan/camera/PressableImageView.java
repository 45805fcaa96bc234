/*
 * Image view that gives its own touch feedback. On press it applies either a colour filter or an
 * alpha value, and it removes the effect when the touch ends or is cancelled. The mode and values
 * come from XML attributes in the constructor and can be changed later through the setters.
 */
package com.sysaren.kuaituantuan.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PressableImageView extends AppCompatImageView {
    // 0：color_filter 模式；其他：透明度模式
    private int pressedMode = 0;
    /**
     * -1 means no alpha was configured, so alpha mode then shows no pressed effect.
     */
    private float alphaValue = -1.0f;
    /**
     * TRANSPARENT means no filter was configured, so colour-filter mode then shows nothing.
     */
    private int colorFilterValue = Color.TRANSPARENT;

    public PressableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void applyPressedEffect() {
        // 使用color_filter模式
        if (pressedMode == 0) {
            if (colorFilterValue != Color.TRANSPARENT) {
                setColorFilter(colorFilterValue);
            }
        } else {
            if (alphaValue != -1.0f) {
                setAlpha(alphaValue);
            }
        }
    }

    private void clearPressedEffect() {
        // Resets without checking the configured values, so a release restores an unfiltered or
        // fully opaque look for the current mode.
        if (pressedMode == 0) {
            // 取消filter
            setColorFilter(Color.TRANSPARENT);
        } else {
            // 取消透明度的调整
            setAlpha(1f);
        }
    }

    /**
     * 自动设置点击效果
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                applyPressedEffect();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearPressedEffect();
                break;
            default:
                break;
        }
        // The parent's handling still runs, so click listeners and pressed state work as they do
        // for a plain image view.
        return super.onTouchEvent(event);
    }

    public void setAlphaValue(float alphaValue) {
        this.alphaValue = alphaValue;
    }

    public void setColorFilterValue(int colorFilterValue) {
        this.colorFilterValue = colorFilterValue;
    }

    public void setPressedMode(int pressedMode) {
        this.pressedMode = pressedMode;
    }

    public PressableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedAttr = context.obtainStyledAttributes(attrs,
                R.styleable.PressableImageView);
        alphaValue = typedAttr.getFloat(R.styleable.PressableImageView_color_alpha_value,
                -1.0f);
        colorFilterValue = typedAttr.getColor(R.styleable.PressableImageView_color_filter_value,
                Color.TRANSPARENT);
        pressedMode = typedAttr.getInt(R.styleable.PressableImageView_pressed_mode,
                0);

        // The TypedArray is recycled once the three values are read and must not be used
        // afterwards.
        typedAttr.recycle();
    }
}
