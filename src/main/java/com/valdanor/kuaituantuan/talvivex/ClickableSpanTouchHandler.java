/*
 * Extends LinkMovementMethod so that holding an ActionClickableSpan for 1000 ms runs its
 * onSpanClick with haptic feedback, while a shorter press calls its onClick on release. DOWN
 * records downTime, clears both flags and posts a LongPressTask; UP and CANCEL set touchCancelled,
 * which the task checks along with its saved time before firing. Touches off a span go to the base
 * class.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

public class ClickableSpanTouchHandler extends LinkMovementMethod {
    /**
     * Wall-clock millis of the latest DOWN on a span; a posted task fires only while this still
     * equals its own saved copy.
     */
    public Long downTime = 0L;
    public int downX = 0;
    public int downY = 0;
    public final AtomicBoolean longPressFired = new AtomicBoolean(false);
    public final AtomicBoolean touchCancelled = new AtomicBoolean(false);

    // touch时长大于1秒触发长按操作
    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        int action = event.getAction();

        // Any lift ends the gesture, on a span or off it.
        if (action == MotionEvent.ACTION_UP) {
            touchCancelled.set(true);
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            downX = x;
            downY = y;

            int distX = Math.abs(x - downX);
            int distY = Math.abs(y - downY);

            // Turns view coordinates into layout coordinates: with left padding 10 and scrollX 0,
            // a touch at x=50 becomes x=40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ActionClickableSpan[] link = buffer.getSpans(off, off, ActionClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Short-press test: DOWN at t=1000 and UP at t=1500 gives 500 < 1000, so
                    // onClick runs unless the long press already fired.
                    if (!longPressFired.get() && System.currentTimeMillis() - downTime < 1000) {
                        link[0].onClick(widget);
                    }

                    touchCancelled.set(true);

                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    downTime = System.currentTimeMillis();
                    longPressFired.set(false);
                    touchCancelled.set(false);

                    LongPressTask longPressTask = new LongPressTask() {
                        @Override
                        public void run() {
                            // The time check stops a stale task: press at T1, release, then press
                            // again at T2 within 1000 ms; the second DOWN clears touchCancelled,
                            // but T1 != T2, so only T2's task may fire.
                            if (!touchCancelled.get()
                                    && savedDownTime == downTime) {
                                longPressFired.set(true);
                                widget.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                                link[0].onSpanClick(widget);
                            }
                        }
                    };
                    longPressTask.savedDownTime = downTime;
                    widget.postDelayed(longPressTask, 1000);

                }

                // Span touches are consumed here and never reach LinkMovementMethod.
                return true;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            touchCancelled.set(true);
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    public abstract static class LongPressTask implements Runnable {
        public long savedDownTime = 0;
    }
}
