/*
 * Gives an image view touch feedback. On press down it applies either a colour filter or an alpha,
 * depending on pressMode, and on release or cancel it undoes that change. The values come from
 * styled attributes at construction and can be changed later through the setters.
 */
package com.valdanor.kuaituantuan.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PressableImageView extends AppCompatImageView {
    /**
     * 0 selects colour-filter feedback; any other value selects alpha feedback.
     */
    public int pressMode = 0;
    /**
     * -1 means no press alpha, so applyPressedEffect leaves alpha unchanged.
     */
    public float pressAlpha = -1f;
    public int pressColorFilter = 0;

    public PressableImageView(Context context) {
        this(context, null);
    }

    public PressableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute defaults match the field initialisers, so a missing attribute keeps filter
        // mode with no filter and no alpha.
        TypedArray array = context.obtainStyledAttributes(attrs, DpUtils.pressableStyleable);
        pressAlpha = array.getFloat(DpUtils.pressAlphaIndex, -1f);
        pressColorFilter = array.getColor(DpUtils.pressColorFilterIndex, 0);
        pressMode = array.getInt(DpUtils.pressModeIndex, 0);
        array.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                applyPressedEffect();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetPressedEffect();
                break;
            default:
        }
        // Calling super keeps normal click handling; the press effect does not consume the event.
        return super.onTouchEvent(event);
    }

    public final void applyPressedEffect() {
        if (pressMode == 0) {
            if (pressColorFilter != 0) {
                setColorFilter(pressColorFilter);
            }
        } else {
            if (pressAlpha != -1f) {
                setAlpha(pressAlpha);
            }
        }
    }

    public final void resetPressedEffect() {
        if (pressMode == 0) {
            // The reset does not check whether an effect was applied: filter mode sets the filter
            // colour to 0, and alpha mode restores full opacity, e.g. from 0.5 back to 1.
            setColorFilter(0);
        } else {
            setAlpha(1f);
        }
    }

    public void setColorFilterValue(int colorFilterValue) {
        pressColorFilter = colorFilterValue;
    }

    public void setAlphaValue(float alpha) {
        pressAlpha = alpha;
    }

    public void setPressedMode(int pressedMode) {
        pressMode = pressedMode;
    }
}
