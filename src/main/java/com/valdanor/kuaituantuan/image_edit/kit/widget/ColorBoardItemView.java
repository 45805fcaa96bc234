/*
 * Draws a round colour swatch: a filled inner oval in insideRoundColor inside an outer ring. The
 * ring's colour and width depend on status, where 1 means selected and any other value means
 * normal. Defaults come from the theme attributes in ColorBoardStyleable. The setters only store
 * values, so a change shows up at the next draw or measure pass.
 */
package com.valdanor.kuaituantuan.image_edit.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.image_edit.kit.ColorBoardStyleable;

public class ColorBoardItemView extends View {

    /**
     * Only the value 1 selects the select stroke colour and width. Every other value, including
     * the default 0, uses the normal ones.
     */
    public int status;

    public final RectF ovalRect;
    public final Paint strokePaint;

    public int selectStrokeColor;
    public int normalStrokeColor;
    public float selectStrokeWidth;
    public float normalStrokeWidth;

    public int insideRoundColor;
    public float insideRoundRadius;
    public float contentPadding;

    public ColorBoardItemView(Context context) {
        this(context, null);
    }

    public ColorBoardItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorBoardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleRes is 0, so values come only from the XML attributes and defStyleAttr. The
        // TypedArray must be recycled, as it is below, once all values are read.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ColorBoardStyleable.ATTRS, defStyleAttr, 0);
        selectStrokeColor = a.getColor(ColorBoardStyleable.SELECT_STROKE_COLOR, Color.parseColor("#FFFFFF"));
        normalStrokeColor = a.getColor(ColorBoardStyleable.NORMAL_STROKE_COLOR, Color.parseColor("#FFFFFF"));
        insideRoundColor = a.getColor(ColorBoardStyleable.INSIDE_ROUND_COLOR, Color.RED);
        // getDimension returns pixels, so these fallbacks (10, 4, 10, 0) are raw pixel values, not
        // dp.
        selectStrokeWidth = a.getDimension(ColorBoardStyleable.SELECT_STROKE_WIDTH, 10);
        normalStrokeWidth = a.getDimension(ColorBoardStyleable.NORMAL_STROKE_WIDTH, 4f);
        insideRoundRadius = a.getDimension(ColorBoardStyleable.INSIDE_ROUND_RADIUS, 10);
        contentPadding = a.getDimension(ColorBoardStyleable.CONTENT_PADDING, 0);
        a.recycle();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        ovalRect = new RectF();
    }

    private int getStrokeColorInt() {
        if (status == 1) {
            return selectStrokeColor;
        } else {
            return normalStrokeColor;
        }
    }

    private float getStrokeWidth() {
        if (status == 1) {
            return selectStrokeWidth;
        } else {
            return normalStrokeWidth;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both ovals are placed using the wider of the two strokes, so the filled oval keeps the
        // same size whether the swatch is selected or not.
        float maxStrokeWidth = Math.max(selectStrokeWidth, normalStrokeWidth);

        // 画内部圆
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(insideRoundColor);
        float horizontalInset = maxStrokeWidth + contentPadding;
        float verticalInset = maxStrokeWidth + contentPadding;
        ovalRect.left = horizontalInset;
        ovalRect.top = verticalInset;
        ovalRect.right = getWidth() - horizontalInset;
        ovalRect.bottom = getHeight() - verticalInset;
        canvas.drawOval(ovalRect, strokePaint);

        // 画外部包围圈
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getStrokeColorInt());
        float strokeWidth = getStrokeWidth();

        // A stroke is centered on its path, so the ring's inner edge sits at inset + strokeWidth/2
        // = max + padding + 1, one pixel outside the filled oval, whatever the status. With select
        // 10, normal 4 and padding 0, the normal ring spans 7..11 and the selected ring spans
        // 1..11 from each edge, while the fill ends at 10. Selection therefore thickens the ring
        // outward only.
        float inset = ((float) (maxStrokeWidth - strokeWidth + strokeWidth / 2.0 + contentPadding)) + 1;
        strokePaint.setStrokeWidth(strokeWidth);
        ovalRect.left = inset;
        ovalRect.top = inset;
        ovalRect.right = getWidth() - inset;
        ovalRect.bottom = getHeight() - inset;
        canvas.drawOval(ovalRect, strokePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //单边padding + 当前最大的圆角
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        float maxStrokeWidth = Math.max(selectStrokeWidth, normalStrokeWidth);
        // The spec size is used only in EXACTLY mode. Otherwise the size is the diameter 2 ×
        // (radius + max stroke + padding), for example 2 × (10 + 10 + 0) = 40.
        int realWidth = modeWidth == MeasureSpec.EXACTLY ? desiredWidth : ((int) ((insideRoundRadius + maxStrokeWidth + contentPadding) * 2));

        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Height is worked out separately from width, so an exact width with a wrapped height can
        // give a non-square view, and onDraw then draws ellipses.
        int realHeight = modeHeight == MeasureSpec.EXACTLY ? desiredHeight : ((int) ((maxStrokeWidth + insideRoundRadius + contentPadding) * 2));
        setMeasuredDimension(realWidth, realHeight);
    }

    public void setContentPadding(float contentPadding) {
        this.contentPadding = contentPadding;
    }

    public void setInsideRoundColorInt(int insideRoundColor) {
        this.insideRoundColor = insideRoundColor;
    }

    public void setInsideRoundRadius(float insideRoundRadius) {
        this.insideRoundRadius = insideRoundRadius;
    }

    public void setNormalStrokeColorInt(int normalStrokeColor) {
        this.normalStrokeColor = normalStrokeColor;
    }

    public void setNormalStrokeWith(float normalStrokeWidth) {
        this.normalStrokeWidth = normalStrokeWidth;
    }

    public void setSelectStrokeColorInt(int selectStrokeColor) {
        this.selectStrokeColor = selectStrokeColor;
    }

    public void setSelectStrokeWith(float selectStrokeWidth) {
        this.selectStrokeWidth = selectStrokeWidth;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
