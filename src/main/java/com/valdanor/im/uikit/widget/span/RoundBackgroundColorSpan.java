/*
 * Replaces a text range with the same text drawn over a filled rectangle, so a run of text split
 * across several spans can show one continuous background. Type picks which piece this span draws.
 * It sets the rectangle's horizontal insets and extra width, and whether its corners are rounded.
 * getSize reserves extra width only for SINGLE and END. Colours are resource ids that are resolved
 * on every draw.
 */
package com.valdanor.im.uikit.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.utils.UikitLog;

import org.jetbrains.annotations.NotNull;

public class RoundBackgroundColorSpan extends ReplacementSpan {
    private static final String TAG = "RoundBackgroundColorSpan_";

    /**
     * Both colours are resource ids, not ARGB values, and ResourceUtils turns them into colours
     * inside draw().
     */
    @ColorRes
    private final int bgColor;
    @ColorRes
    private final int textColor;
    private final float radiusPx;
    private final Type type;


    /**
     * The position of this piece within a highlighted run. START, END and SINGLE get rounded
     * corners, and the three middle kinds get square ones.
     */
    public enum Type {
        START,
        MIDDLE,
        END,
        SINGLE,
        FIRST_MIDDLE,
        LAST_MIDDLE,
    }


    public RoundBackgroundColorSpan(@NonNull Type type) {
        // Uses the default colour resources and the corner radius from SpanUtils.
        this(R.color.text_at_bg_color, R.color.text_at_txt_color, SpanUtils.DEFAULT_AT_BG_CORNER_PX, type);
    }


    public RoundBackgroundColorSpan(@ColorRes int bgColor, @ColorRes int textColor, float radiusPx, Type type) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radiusPx = radiusPx;
        this.type = type;
    }

    @Override
    public void draw(@NotNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        RectF rectF = new RectF();
        float radiusX = radiusPx;
        float radiusY = radiusPx;

        UikitLog.d(TAG, "radiusPx: " + radiusPx);
        paint.setAntiAlias(true);
        paint.setColor(ResourceUtils.getColor(bgColor));
        switch (type) {
            case START:
                // Every rectangle starts 3 px below the line top and ends at the line bottom. For
                // START the right edge is 30 px past the measured text. getSize adds nothing for
                // START, so the rectangle reaches past the width reserved for this span.
                rectF = new RectF(x, top + 3, (int) paint.measureText(text, start, end) + 30 + x, bottom);
                break;
            case SINGLE:
                // Example: x=100 and text width 80 give a rectangle from 100 to 220. getSize
                // reserved 120, and the text drawn at 120 leaves 20 px of padding on each side.
                rectF = new RectF(x, top + 3, (int) paint.measureText(text, start, end) + 40 + x, bottom);
                break;
            case END:
                rectF = new RectF(x + 10, top + 3, (int) paint.measureText(text, start, end) + 40 + x, bottom);
                break;
            case MIDDLE:
                rectF = new RectF(x + 20, top + 3, (int) paint.measureText(text, start, end) + 20 + x, bottom);
                // Setting the radius to zero draws square corners for the middle pieces.
                radiusX = 0;
                radiusY = 0;
                break;
            case LAST_MIDDLE:
                rectF = new RectF(x + 20, top + 3, (int) paint.measureText(text, start, end) + 30 + x, bottom);
                radiusX = 0;
                radiusY = 0;
                break;
            case FIRST_MIDDLE:
                rectF = new RectF(x + 10, top + 3, (int) paint.measureText(text, start, end) + 20 + x, bottom);
                radiusX = 0;
                radiusY = 0;
                break;
            default:
                break;

        }

        // The background is drawn first, then the paint is recoloured and the text drawn on top so
        // it stays visible.
        canvas.drawRoundRect(rectF, radiusX, radiusY, paint);
        paint.setColor(ResourceUtils.getColor(textColor));
        // The text is always offset 20 px from x, whatever the type.
        canvas.drawText(text, start, end, x + 20, y, paint);
    }

    @Override
    public int getSize(@NotNull Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Extra width beyond the measured text: 40 px for SINGLE and END, 0 for the rest.
        int nuw = 0;
        switch (type) {
            case SINGLE:
                nuw = 40;
                break;
            case END:
                nuw = 40;
                break;
            default:
                nuw = 0;
                break;
        }
        // fm is left untouched, so the span does not change the line's height.
        return ((int) paint.measureText(text, start, end) + nuw);
    }
}
