/*
 * Draws a drawable span with its own vertical placement rules and a fixed 3dp horizontal inset.
 * The drawable is cached behind a weak reference, so it is rebuilt by getDrawable only after being
 * collected. ALIGN_BOTTOM and ALIGN_BASELINE follow the ImageSpan behaviour, while ALIGN_CENTER
 * centres on the font's ascent and descent and ALIGN_TOP offsets from the line top.
 */
package com.valdanor.im.uikit.widget.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.valdanor.im.uikit.utils.AndTools;

import java.lang.ref.WeakReference;

public class WrapImageSpan extends ImageSpan {

    private static final String TAG = "WrapImageSpan";
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_TOP = 3;

    private WeakReference<Drawable> mDrawableRef;

    public WrapImageSpan(@NonNull Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }


    public WrapImageSpan(@NonNull Context context, @DrawableRes int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public WrapImageSpan(@NonNull Context context, @NonNull Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    /**
     * Reuses the drawable while the weak reference still holds it, otherwise fetches it again and
     * replaces the reference.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;
        if (wr != null) {
            d = wr.get();
        }
        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }
        return d;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        int transY = 0;
        switch (mVerticalAlignment) {
            case ALIGN_BOTTOM:
                transY = bottom - b.getBounds().bottom;
                break;
            case ALIGN_BASELINE:
                transY = y - b.getBounds().bottom;
                break;
            case WrapImageSpan.ALIGN_CENTER:
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                // Centres on the midpoint of ascent and descent. For y=100, ascent=-40, descent=10
                // and a drawable bottom of 20, the centre is 85 and transY is 75, so the drawable
                // spans 75 to 95.
                transY = (y * 2 + fmPaint.descent + fmPaint.ascent) / 2 - b.getBounds().bottom / 2;
                break;
            case WrapImageSpan.ALIGN_TOP:
                // Moves the drawable down by half its height from the line top. For top=0 and a
                // bounds bottom of 20, it is drawn from 10 to 30.
                transY = top + b.getBounds().bottom / 2;
                break;
        }

        // A fixed 3dp inset from the span's x is added to every alignment.
        canvas.translate(x + AndTools.dp2px(3.0F), transY);
        b.draw(canvas);
        canvas.restore();
    }
}
