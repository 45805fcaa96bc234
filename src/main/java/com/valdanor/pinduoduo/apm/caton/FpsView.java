/*
 * Floating TextView that the user can drag. Its vertical position is clamped between the status
 * bar and the parent's bottom. On release it animates to the left or right edge of the parent.
 * ACTION_DOWN snapshots positions, refreshes parent bounds and cancels any running animation.
 * ACTION_MOVE drags the view, and ACTION_UP picks the nearer side and starts MoveAnimator, which
 * steps the view through repeated handler posts.
 */
package com.valdanor.pinduoduo.apm.caton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;
import com.valdanor.pinduoduo.threadpool.BizHandler;

public class FpsView extends TextView {

    /**
     * Snapshots taken on ACTION_DOWN. During a drag the raw finger delta is added to the view's
     * position at touch-down.
     */
    public float downViewX;
    public float downViewY;
    public float downRawX;
    public float downRawY;
    public int statusBarHeight;
    /**
     * maxX is the largest x that keeps the view inside its parent, and maxY is the parent height.
     * Both stay 0 until updateBounds runs with a parent attached.
     */
    public int maxX;
    public int maxY;
    public boolean dockLeft = true;
    public MoveAnimator moveAnimator;

    public FpsView(Context context) {
        this(context, null);
    }

    public FpsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FpsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init(){
        moveAnimator = new MoveAnimator();
        statusBarHeight = getStatusBarHeight(getContext());
        // During construction the view has no parent yet, so the bounds are first filled in on
        // ACTION_DOWN.
        updateBounds();
    }

    /**
     * Runs on the pool's default handler and reposts itself until 400 ms have passed since
     * startMove.
     */
    public class MoveAnimator implements Runnable {

        public BizHandler handler;
        public float targetX;
        public float targetY;

        public long startTime;

        public MoveAnimator() {
            handler = PapmThreadPool.getInstance().getDefaultPool();
        }

        public void startMove(float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            startTime = System.currentTimeMillis();
            handler.post("FpsView#moveAnimator", this);
        }

        @Override
        public void run() {
            // Stops the animation once the view's root is detached from any parent.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }

            // 按已过时间占400ms的比例移动
            float progress = Math.min(1F, (System.currentTimeMillis() - startTime) / 400F);
            // Each step covers a fraction of the remaining distance, so the motion slows as it
            // nears the target. Example: target x 200, x 0, 100 ms elapsed gives progress 0.25 and
            // a 50 px move; from 400 ms on, progress is 1 and the view lands exactly on the
            // target.
            float deltaX = (targetX - getX()) * progress;
            float deltaY = (targetY - getY()) * progress;
            applyMove(FpsView.this, deltaX, deltaY);
            if (progress < 1F) {
                handler.post("FpsView#moveAnimator", this);
            }
        }

        public final void cancel() {
            // Drops the pending post so an old animation does not fight a new drag.
            handler.removeCallbacks(this);
        }
    }

    public static void applyMove(FpsView view, float deltaX, float deltaY) {
        view.moveBy(deltaX, deltaY);
    }

    public final void moveBy(float deltaX, float deltaY) {
        setX(getX() + deltaX);
        setY(getY() + deltaY);
    }

    public final int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimen by name and falls back to 0 when it is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public final void updateBounds() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            maxX = parent.getWidth() - getWidth();
            maxY = parent.getHeight();
        }
    }

    public final void recordDownPosition(MotionEvent event) {
        downViewX = getX();
        downViewY = getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
    }

    /**
     * x is not clamped. y is clamped with the bottom limit applied last, so it wins when the
     * parent is too short. Example: status bar 60, maxY 1000, height 100: y -20 becomes 60 and y
     * 950 becomes 900.
     */
    public final void dragTo(MotionEvent event) {
        setX(downViewX + event.getRawX() - downRawX);
        float y = downViewY + event.getRawY() - downRawY;
        if (y < statusBarHeight) {
            y = statusBarHeight;
        }
        if (y > maxY - getHeight()) {
            y = maxY - getHeight();
        }
        setY(y);
    }

    public final boolean updateDockSide() {
        // Uses integer halving, for example maxX 901 gives 450. The result is also stored in the
        // dockLeft field.
        return dockLeft = getX() < maxX / 2;
    }

    public final void animateToEdge(final boolean dockLeft) {
        float targetX = dockLeft ? 0 : maxX;
        float currentY = getY();
        // The top limit here is 0, not the status bar height.
        float targetY = Math.min(Math.max(0, currentY), maxY - getHeight());
        moveAnimator.startMove(targetX, targetY);
    }

    public final void snapToEdge() {
        final boolean dockLeft = updateDockSide();
        animateToEdge(dockLeft);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordDownPosition(event);
                updateBounds();
                moveAnimator.cancel();
                break;
            case MotionEvent.ACTION_UP:
                snapToEdge();
                break;
            case MotionEvent.ACTION_MOVE:
                dragTo(event);
                break;
        }

        return true;
    }
}
