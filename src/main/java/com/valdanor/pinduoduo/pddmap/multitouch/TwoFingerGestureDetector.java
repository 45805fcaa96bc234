/*
 * Extends the base detector with two-pointer geometry: each update records the vector from pointer
 * 0 to pointer 1 in the previous and current event, and isEdgeEvent reports whether a touch falls
 * inside the system edge slop of the display.
 */
package com.valdanor.pinduoduo.pddmap.multitouch;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {
    public float prevVectorX;
    public float prevVectorY;
    public float currVectorX;
    public float currVectorY;

    // Edge slop used to filter out touch events near the screen edges.
    public final float edgeSlop;
    public float lastX;
    public float lastY;
    public float maxX;
    public float maxY;

    public TwoFingerGestureDetector(Context context) {
        super(context);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    public static float getCorrectedX(MotionEvent event, int pointerIndex) {
        // The primary pointer's local-minus-raw offset is subtracted from another pointer's local
        // position to estimate its screen position; e.g. getX() 100 and getRawX() 300 give offset
        // -200, so a local 50 maps to 250.
        float rawOffset = event.getX() - event.getRawX();
        // A pointer index past the count yields 0, which isEdgeEvent counts as inside the left and
        // top slop whenever edgeSlop is positive.
        if (pointerIndex < event.getPointerCount()) {
            return event.getX(pointerIndex) - rawOffset;
        }
        return 0f;
    }

    public static float getCorrectedY(MotionEvent event, int pointerIndex) {
        float rawOffset = event.getY() - event.getRawY();
        if (pointerIndex < event.getPointerCount()) {
            return event.getY(pointerIndex) - rawOffset;
        }
        return 0f;
    }

    @Override
    public void updateEvents(MotionEvent event) {
        super.updateEvents(event);

        final MotionEvent prevEvent = this.prevEvent;

        lastX = -1;
        lastY = -1;

        // Both events need at least two pointers, as index 1 is read from each.
        final float px0 = prevEvent.getX(0);
        final float py0 = prevEvent.getY(0);
        final float px1 = prevEvent.getX(1);
        final float py1 = prevEvent.getY(1);
        // Vector from pointer 0 to pointer 1; pointers at (10,20) and (40,60) give (30,40).
        final float pvx = px1 - px0;
        final float pvy = py1 - py0;
        prevVectorX = pvx;
        prevVectorY = pvy;

        final float cx0 = event.getX(0);
        final float cy0 = event.getY(0);
        final float cx1 = event.getX(1);
        final float cy1 = event.getY(1);
        final float cvx = cx1 - cx0;
        final float cvy = cy1 - cy0;
        currVectorX = cvx;
        currVectorY = cvy;
    }

    public boolean isEdgeEvent(MotionEvent event) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float minX = edgeSlop;
        float minY = edgeSlop;
        // Bounds are recomputed from the current display size on each call; e.g. width 1080 with
        // slop 24 gives maxX 1056.
        maxX = dm.widthPixels - edgeSlop;
        maxY = dm.heightPixels - edgeSlop;


        // check if event is outside of corrected touch region for uncorrected x,y
        float x = event.getRawX();
        float y = event.getRawY();
        boolean firstInEdge = x < minX || y < minY || x > maxX || y > maxY;


        // and either of the individual corrected pointers
        x = getCorrectedX(event, 1);
        y = getCorrectedY(event, 1);
        boolean secondInEdge = x < minX || y < minY || x > maxX || y > maxY;

        // The branches reduce to firstInEdge || secondInEdge: either pointer near an edge marks
        // the event.
        if (firstInEdge && secondInEdge) {
            return true;
        } else if (firstInEdge) {
            return true;
        } else {
            return secondInEdge;
        }
    }
}
