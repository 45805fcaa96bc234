package com.valdanor.kuaituantuan.baseview.util;

import android.view.View;

import androidx.annotation.ColorInt;

/**
 * Pass ID_NULL (0) as the pressed color to get a single-color fill; any other value adds a pressed
 * state.
 */
public class BackgroundUtils {
    /**
     * 设置圆角背景
     *
     * @param view              view
     * @param backgroundNormal  背景填充色，不可为空
     * @param backgroundPressed 按下时背景，不想设置，可传入ID_NULL
     * @param cornerRadius      圆角半径
     */
    public static void setRoundedBackground(View view, @ColorInt int backgroundNormal, @ColorInt int backgroundPressed, float cornerRadius) {
        ShapeBackground bg = new ShapeBackground.Builder()
                .setFillColor(backgroundNormal, backgroundPressed)
                .setCornerRadius(cornerRadius)
                .build();

        view.setBackground(bg.getDrawable());
    }

    /**
     * 设置有边框的圆角背景
     *
     * @param view              view
     * @param backgroundNormal  背景填充色，不可为空
     * @param backgroundPressed 按下时背景，不想设置，可传入ID_NULL
     * @param cornerRadius      圆角半径
     * @param strokeWidth       描边宽度
     * @param colorNormal       描边色，不可为空
     * @param colorPressed      按下时描边色，不想设置，可传入ID_NULL
     */
    public static void setRoundedStrokeBackground(View view, @ColorInt int backgroundNormal, @ColorInt int backgroundPressed, float cornerRadius, int strokeWidth, @ColorInt int colorNormal, @ColorInt int colorPressed) {
        // Builder call order does not matter, because build reads all fields at once. A
        // strokeWidth of 0 or less gives no border even though colorNormal is stored.
        ShapeBackground bg = new ShapeBackground.Builder()
                .setFillColor(backgroundNormal, backgroundPressed)
                .setCornerRadius(cornerRadius)
                .setStroke(strokeWidth, colorNormal, colorPressed)
                .build();

        view.setBackground(bg.getDrawable());
    }
}
