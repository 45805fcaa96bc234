/*
 * Builds a GradientDrawable background from the fill, stroke and corner values collected by a
 * fluent Builder. The Builder's setters only store fields and can be called in any order. build()
 * hands the Builder to the constructor, which reads those fields once, so changing the Builder
 * later does not affect a built instance. Fill and stroke are ColorStateLists, so a pressed color
 * takes effect through the view's pressed state.
 */
package com.valdanor.kuaituantuan.baseview.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

/**
 * 背景工具类，设置按钮背景（可带状态）、圆角、描边线等
 * <p>
 * 使用{@link ShapeBackground.Builder}构建ShapeBackground，
 * 范例可参考 {@link BackgroundUtils#setRoundedBackground(android.view.View, int, int, float)}
 */
public final class ShapeBackground {
    public final Drawable drawable;

    @RequiresApi(api = 21)
    public ShapeBackground(Builder builder) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(builder.fillColor);
        // A stroke is drawn only when setStroke was called with a positive width, because
        // strokeWidth otherwise stays 0.
        if (builder.strokeWidth > 0) {
            gradientDrawable.setStroke(builder.strokeWidth, builder.strokeColor);
        }
        // Per-corner radii take priority over the single radius. The single radius defaults to 0,
        // so only a negative value leaves the corners unset.
        if (builder.cornerRadii != null) {
            gradientDrawable.setCornerRadii(builder.cornerRadii);
        } else if (builder.cornerRadius >= 0) {
            gradientDrawable.setCornerRadius(builder.cornerRadius);
        }
        this.drawable = gradientDrawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public static class Builder {
        public ColorStateList strokeColor;
        public ColorStateList fillColor;
        /**
         * Order matters: ColorStateList uses the first entry that matches, and the empty set
         * matches every state, so the pressed entry has to come first.
         */
        public int[][] colorStates = new int[][]{{android.R.attr.state_pressed}, new int[]{}};
        public int[][] defaultColorStates = new int[][]{new int[]{}};
        public float cornerRadius;
        public float[] cornerRadii;
        public int strokeWidth;

        /**
         * 设置背景是否有圆角
         *
         * @param cornerRadius 圆角弧度
         */
        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * 设置填充颜色
         *
         * @param fillColor         背景填充色
         * @param backgroundPressed 状态色
         */
        public Builder setFillColor(@ColorInt int fillColor, @ColorInt int backgroundPressed) {
            // ID_NULL is 0, so a fully transparent pressed color also takes the single-color
            // branch. Example: fill 0xFFFFFFFF with pressed 0xFFEEEEEE gives colors {0xFFEEEEEE,
            // 0xFFFFFFFF}, and the view shows 0xFFEEEEEE while pressed.
            if (backgroundPressed != ResourcesCompat.ID_NULL) {
                int[] colors = new int[]{backgroundPressed, fillColor};
                this.fillColor = new ColorStateList(colorStates, colors);
            } else {
                int[] colors = new int[]{fillColor};
                this.fillColor = new ColorStateList(defaultColorStates, colors);
            }
            return this;
        }

        /**
         * 设置描边颜色，及宽度
         *
         * @param widthDp 边线宽度
         * @param color   边线颜色
         * @param stateKo 状态边线颜色
         */
        public Builder setStroke(int widthDp, @ColorInt int color, @ColorInt int stateKo) {
            // No unit conversion happens here; the value goes to GradientDrawable.setStroke
            // unchanged.
            this.strokeWidth = widthDp;
            if (stateKo != ResourcesCompat.ID_NULL) {
                int[] colors = new int[]{stateKo, color};
                this.strokeColor = new ColorStateList(colorStates, colors);
            } else {
                int[] colors = new int[]{color};
                this.strokeColor = new ColorStateList(defaultColorStates, colors);
            }
            return this;
        }

        /**
         * 构建ShapeBackground
         */
        @RequiresApi(api = 21)
        public ShapeBackground build() {
            return new ShapeBackground(this);
        }
    }
}
