/*
 * Draws a translucent white disc with an opaque white outline at the touch point, shown only while
 * a finger is down. onTouch updates visibility and position from each event, and the owning view's
 * drawing code then calls draw. Radius and stroke width start from dimension resources and can be
 * changed later with setWidth and setScale.
 */
package com.valdanor.kuaituantuan.image_edit.core.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.tencent.mars.xlog.PLog;

import app.res.drawables.DimenIds;

public class TouchCirclePainter {
    public final Paint fillPaint;
    public final Paint strokePaint;

    public int radius;
    public float touchX;
    public float touchY;
    public boolean visible;
    public final int strokeWidth;

    public TouchCirclePainter(Context context) {
        // Radius is half the configured size, using integer division, so a 41px size gives radius
        // 20.
        radius = context.getResources().getDimensionPixelSize(DimenIds.touchCircleSize) / 2;
        PLog.d("TouchCirclePainter"," width is " + radius);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#54ffffff"));
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#ffffff"));
        strokePaint.setStyle(Paint.Style.STROKE);
        // The unscaled width is kept so that setScale always divides the original value, not a
        // value it scaled earlier.
        strokeWidth = context.getResources().getDimensionPixelSize(DimenIds.touchCircleStrokeWidth);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void draw(Canvas canvas) {
        if(visible) {
            // The fill is drawn before the stroke so the outline sits on top of the translucent
            // disc.
            canvas.drawCircle(touchX, touchY, radius, fillPaint);
            canvas.drawCircle(touchX, touchY, radius, strokePaint);
        }
    }

    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                visible = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                visible = false;
                break;
        }
        // Position is tracked only while visible, so after UP or CANCEL the last point is kept,
        // and MOVE events with no DOWN first are ignored.
        if(visible) {
            touchX = event.getX();
            touchY = event.getY();
        }
    }

    public void setScale(float scale) {
        // Dividing by the scale keeps the outline the same thickness on screen when the canvas is
        // scaled, so width 4 at scale 2 becomes 2. A scale of zero is skipped to avoid dividing by
        // zero.
        if(scale != 0) {
            PLog.i("TouchCirclePainter", "scale = "+scale + " mStrokePaintWidth = " + strokeWidth);
            strokePaint.setStrokeWidth(strokeWidth / scale);
        }
    }

    public void setWidth(int width) {
        // The odd pixel is dropped, so width 41 gives radius 20.
        radius = width / 2;
        PLog.d("TouchCirclePainter", " set width is " + width);
    }
}
