/*
 * Tiles a diagonal text watermark over the drawable's area. Each draw configures the paint from
 * the current text, size and color fields, rotates the canvas by -45 degrees about its origin, and
 * draws staggered rows of the text, so changes made through the setters show at the next draw.
 */
package com.valdanor.im.uikit.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.uikit.utils.AndTools;

/**
 * 水印
 */
public class WaterMarkDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final String text;
    private float textSize = AndTools.dp2px(20);
    private int textColor = 0x0A121213;
    private final int degrees = -45;

    public WaterMarkDrawable(String text) {
        this.text = text;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The right and bottom edges serve as width and height, so the area is measured from the
        // canvas origin rather than from the bounds' left and top.
        int width = getBounds().right;
        int height = getBounds().bottom;
        // Rows are one tenth of the height apart: a height of 1000 gives rows at y = 100, 200 …
        // 1000. A height under 10 gives 0, and the loop below draws nothing.
        int interval = height / 10;
        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        // The restore below undoes the rotation, so later drawing on the same canvas is not
        // turned.
        canvas.save();
        canvas.rotate(degrees);
        float textWidth = paint.measureText(text);
        int index = 0;
        // 行间距或文字宽度为0时无法推进，不绘制
        for (int y = interval; interval > 0 && textWidth > 0 && y <= height; y += interval) {
            // 奇数行错开一个文字宽度
            for (float x = -width + (index++ % 2) * textWidth; x < width; x += 2 * textWidth) {
                // Copies in a row are two text widths apart, so text and gap alternate; shifting
                // odd rows by one width places their text under the gaps of the row before.
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * 设置颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * 设置文字大小
     *
     * @param size
     */
    public void setTextSize(float size) {
        this.textSize = size;
    }

}
