/*
 * Image view clipped to a rounded rectangle through a Material shape appearance model. The radius
 * comes from the cornerRadius XML attribute or from setRadiusPx. Both paths install a CornerSize
 * that is evaluated against the current bounds. A radius of 0 therefore gives a pill shape whose
 * ends follow the view's height.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

public class RoundImageView extends ShapeableImageView {

    /**
     * In pixels; 0 means half the height, not square corners.
     */
    public float cornerRadius = 0;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray tarr = getContext().obtainStyledAttributes(attrs, StyleableRes.RoundImageView);
        // With no attribute, or null attrs from the one-argument constructor, this falls back to
        // 0.
        cornerRadius = tarr.getDimension(StyleableRes.cornerRadius, 0);
        tarr.recycle();

        // a radius of 0 means fully rounded ends (half the height)
        setShapeAppearanceModel(new ShapeAppearanceModel()
                .withCornerSize(new CornerSize() {
                    @Override
                    public float getCornerSize(@NonNull RectF bounds) {
                        if (cornerRadius == 0) {
                            // For example, a view 48px tall gets 24px corners, which makes both
                            // ends semicircles.
                            return bounds.height() / 2;
                        } else {
                            return cornerRadius;
                        }
                    }
                })
        );
    }

    public void setRadiusPx(float radius) {
        cornerRadius = radius;
        // The new model replaces the old one, and its callback captures the radius parameter, so
        // changing the cornerRadius field afterwards does not reshape the view.
        setShapeAppearanceModel(new ShapeAppearanceModel()
                .withCornerSize(new CornerSize() {
                    @Override
                    public float getCornerSize(@NonNull RectF bounds) {
                        if (radius == 0) {
                            return bounds.height() / 2;
                        } else {
                            return radius;
                        }
                    }
                })
        );
    }
}
