/*
 * Turns horizontal swipes into filter-switch transitions. onTouchEvent tracks the finger and, on
 * release, decides whether offset settles back to zero or runs on to the full screen width using a
 * Scroller. drawSlide must then be called repeatedly to advance that settle and report progress
 * through SlideCallback. offset, direction, scrolling and pendingChange are shared between the two
 * paths. While scrolling is true, touches are ignored until drawSlide finishes and resets them.
 * When disabled, offsets jump straight to their end values and no progress is reported, though
 * start, stop and filter-changed callbacks still fire.
 */
package imageedit;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

public class FilterSlider {


    /**
     * Duration in milliseconds for a full-width settle; shorter distances get a proportional share
     * of it.
     */
    public final int scrollDuration = 400;
    public boolean scrolling;
    public boolean enabled;
    /**
     * X of the ACTION_DOWN in pixels, or -1 when no press is active; MOVE is rejected and UP is
     * ignored while it is -1.
     */
    public int pressX;
    // -1: finger moved left, 0: no movement, 1: finger moved right
    public int direction;
    /**
     * Distance in pixels between the finger and pressX, never negative; during a settle it holds
     * the Scroller's current x instead.
     */
    public int offset;
    /**
     * Set on release when the swipe commits, so that drawSlide fires slideFilterChanged exactly
     * once when the settle ends.
     */
    public boolean pendingChange;

    public final Scroller scroller;
    /**
     * Screen width in pixels, read once at construction; it is both the progress denominator and
     * the basis of the one-third commit threshold.
     */
    public final int width;
    /**
     * Re-obtained lazily in onTouchEvent if it is ever null.
     */
    public VelocityTracker velocityTracker;

    @NonNull
    public final SlideCallback callback;

    public FilterSlider(@NonNull Context ctx, @NonNull SlideCallback callback) {
        enabled = true;
        pressX = -1;
        this.callback = callback;
        scroller = new Scroller(ctx);
        velocityTracker = VelocityTracker.obtain();
        width = getScreenWidth(ctx);
    }

    /**
     * Turns offset into a 0..1 fraction of width. A rightward drag (direction 1) sends the
     * fraction to leftSlideTransition, and a leftward one sends its complement to
     * rightSlideTransition. For example, offset 270 of width 1080 gives 0.25 on the left path or
     * 0.75 on the right path.
     */
    public final void dispatchProgress() {
        float progress = 1.f * offset / width;
        switch (direction) {
            case -1:
                if (enabled) {
                    callback.rightSlideTransition(1 - progress);
                }
                break;
            case 0:
                break;
            case 1:
                if (enabled) {
                    callback.leftSlideTransition(progress);
                }
                break;
            default:
                Logger.e("FilterSlider", "invalid direction, abort...");
                break;
        }
    }

    public void drawSlide() {
        // Scroller.computeScrollOffset() 方法会更新当前内部的水平和垂直偏移值
        // 如果一次调用没有返回 true，代表当前动画已经结束了
        if (scrolling && scroller.computeScrollOffset()) {
            offset = scroller.getCurrX();
            dispatchProgress();
        } else {
            // Reports the final offset once more before the reset, so the listener sees the end
            // position.
            dispatchProgress();
            // Only a settle started by onTouchEvent is finished here; with none running, this call
            // just re-dispatches the current drag offset.
            if (scrolling) {
                if (pendingChange) {
                    callback.slideFilterChanged(direction);
                    pendingChange = false;
                }
                // State is cleared before stopTransition so that the next gesture starts from zero
                // and touches are accepted again.
                offset = 0;
                direction = 0;
                scrolling = false;
                callback.stopTransition(true);
                Logger.i("FilterSlider", "end by onDrawSlide");
            }
        }
    }

    public void onTouchEvent(MotionEvent event) {
        // 只允许一次正在处理
        if (scrolling) {
            return;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press resets direction and opens the transition; offset is set by the
                // first MOVE.
                pressX = (int) event.getX();
                direction = 0;
                Logger.d("FilterSlider", "onTouchEvent press down " + pressX);
                callback.startTransition();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressX == -1) {
                    // 没有按下事件，就来移动事件，不应该发生
                    Logger.e("FilterSlider", "no press down detected");
                    return;
                }

                int moveX = (int) event.getX();
                // direction is the sign of the drag (1 right, -1 left, 0 back at the start point)
                // and offset is its size.
                direction = Integer.compare(moveX, pressX);
                offset = Math.abs(moveX - pressX);
                Logger.d("FilterSlider", "onTouchEvent move to " + moveX + ", offset = " + offset);
                break;
            case MotionEvent.ACTION_UP:
                Logger.d("FilterSlider", "onTouchEvent press up " + event.getX());
                if (pressX == -1) {
                    return;
                }
                // A tap, or a drag that returns to its start point, ends without any settle.
                if (offset == 0) {
                    Logger.i("FilterSlider", "end by touch up 0");
                    callback.stopTransition(false);
                    return;
                }

                scrolling = true;
                pressX = -1;

                // A unit of 100 gives pixels per 100 ms, so the threshold of 50 below equals 500
                // px per second.
                velocityTracker.computeCurrentVelocity(100);
                float xVelocity = velocityTracker.getXVelocity();
                Logger.d("FilterSlider", "x velocity " + xVelocity);

                // 如果移动的速度较快，直接触发滤镜变化，否则判断移动距离是否达到屏幕的三分之一
                boolean tooSlow = direction == 0 || Math.abs(xVelocity) < 50;
                // Integer division: width 1080 gives a 360 px threshold. A slow 300 px drag snaps
                // back, while a 400 px drag or any fast fling commits.
                boolean onThird = offset > width / 3;
                if (tooSlow && !onThird) {
                    // 距离和时间成正比
                    if (enabled) {
                        // Runs offset back to 0 in time proportional to the distance, e.g. 270 of
                        // 1080 px takes 100 ms.
                        scroller.startScroll(offset, 0, -offset, 0, (int) (offset * 1.0f / width * scrollDuration));
                    } else {
                        offset = 0;
                    }
                    pendingChange = false;
                    break;
                }

                // 距离和时间成正比
                if (enabled) {
                    // Runs offset on to width, timed by the remaining distance, e.g. starting from
                    // 270 of 1080 px it takes 300 ms.
                    scroller.startScroll(offset, 0, width - offset, 0, (int) ((1 - offset * 1.0f / width) * scrollDuration));
                } else {
                    offset = width;
                }
                pendingChange = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.d("FilterSlider", "onTouchEvent cancel");
                // stopTransition fires only if a press was active; the state is cleared either
                // way.
                if (pressX != -1) {
                    callback.stopTransition(false);
                }
                pressX = -1;
                offset = 0;
                direction = 0;
                break;
            default:
                break;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * startTransition comes from a press. Progress comes from dispatchProgress and the committed
     * direction from drawSlide. stopTransition(true) follows a settle, while false follows a tap
     * or a cancel.
     */
    public interface SlideCallback {

        void leftSlideTransition(float progress);

        void rightSlideTransition(float progress);

        void slideFilterChanged(int direction);

        void startTransition();

        void stopTransition(boolean animated);

    }
}
