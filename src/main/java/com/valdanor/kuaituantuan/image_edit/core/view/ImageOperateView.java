/*
 * A FrameLayout that, given a nonzero ratio, measures itself to the largest box of that
 * width-to-height ratio that fits the offered sizes; a ratio of 0 leaves measuring unchanged.
 */
package com.valdanor.kuaituantuan.image_edit.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageOperateView extends FrameLayout {

    /**
     * Width divided by height; 0 turns the constraint off.
     */
    public float ratio = 0.0f;

    public ImageOperateView(@NonNull Context context) {
        this(context, null);
    }

    public ImageOperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageOperateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stored here; it takes effect at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // With 1080x1920 and ratio 0.75, 1080 / 0.75 = 1440 < 1920, so height becomes 1440;
            // with 1080x900 and ratio 1, width becomes 900.
            if (width / ratio <  height) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }

            // Both specs are rebuilt as EXACTLY, so children get the fitted box whatever the
            // incoming modes were.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


}
