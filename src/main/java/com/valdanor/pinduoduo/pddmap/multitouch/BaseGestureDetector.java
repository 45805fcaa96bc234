/*
 * Shared state for gesture detectors: copies of the previous and current MotionEvent plus their
 * pressures and the time between them. onTouchEvent routes each event to handleStartEvent until a
 * subclass sets inProgress, then to handleInProgressEvent, and always returns true. updateEvents
 * reads prevEvent, so a subclass must store it first; reset recycles both copies and ends the
 * gesture.
 */
package com.valdanor.pinduoduo.pddmap.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {
    public boolean inProgress;
    public final Context context;
    public MotionEvent prevEvent;
    public MotionEvent currEvent;
    public float prevPressure;
    public float currPressure;
    public long timeDelta;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    public abstract void handleStartEvent(int actionCode, MotionEvent event);

    public abstract void handleInProgressEvent(int actionCode, MotionEvent event);

    public void updateEvents(MotionEvent event) {
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        // A copy is taken because the framework may recycle the passed event after dispatch; the
        // old copy is recycled first to release it.
        currEvent = MotionEvent.obtain(event);

        timeDelta = event.getEventTime() - prevEvent.getEventTime();

        final int currIndex = event.getActionIndex();
        final int prevIndex = prevEvent.getActionIndex();
        currPressure = event.getPressure(currIndex);
        prevPressure = prevEvent.getPressure(prevIndex);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        if (!inProgress) {
            handleStartEvent(action, event);
        } else {
            handleInProgressEvent(action, event);
        }

        return true;
    }

    public void reset() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        inProgress = false;
    }
}
