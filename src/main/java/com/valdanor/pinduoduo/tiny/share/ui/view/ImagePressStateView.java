/*
 * An image view that dims itself while pressed: setPressed sets the alpha to pressedAlpha or back
 * to 1.0 before passing the state on to the base class.
 */
package com.valdanor.pinduoduo.tiny.share.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

@SuppressLint("AppCompatCustomView")
public class ImagePressStateView extends AppCompatImageView {

    public ImagePressStateView(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed) {
            // pressedAlpha is read on each press, so a value set through setPressedAlpha takes
            // effect from the next press, and a view that is already pressed keeps its old alpha
            // until it is released.
            setAlpha(pressedAlpha);
        } else {
            setAlpha(1.0f);
        }
        super.setPressed(pressed);
    }


    public ImagePressStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagePressStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按下时的透明度
     */
    public float pressedAlpha = 0.7f;

    public float getPressedAlpha() {
        return pressedAlpha;
    }

    public void setPressedAlpha(float alpha) {
        pressedAlpha = alpha;
    }
}
