/*
 * Tracks app-wide moves between foreground and background and announces them through
 * MessageCenter. When AppUtils.isAppOnForeground reports false in onStop, it sends
 * app_go_to_background and APP_FOREGROUND_CHANGED with state false and sets a static flag. A later
 * onStart of an activity that has already started once then sends APP_FOREGROUND_CHANGED with
 * state true. It also keeps translucent activities from holding a fixed orientation on Android 8.0
 * when the target SDK is higher.
 */
package com.valdanor.pinduoduo.tiny.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageCenter;
import com.valdanor.pinduoduo.tiny.common.utils.AppUtils;
import com.valdanor.pinduoduo.tiny.common.utils.OreoUtils;

public class BaseActivity extends Activity {
    private static final String TAG = "Pdd.BaseActivity";
    private static final int STATE_NONE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_IDLE = 2;
    private static final int STATE_DONE = 3;

    /**
     * NONE becomes STARTED on the first onStart; a later onStart after the app went to the
     * background counts as a return to the foreground.
     */
    public int state = STATE_NONE;

    /**
     * Static, so one flag is shared by every activity: one activity's onStop sets it and any
     * activity's onStart clears it. A first onStart also clears it without notifying, so returning
     * through a newly created activity sends no foreground message.
     */
    private static boolean wentToBackground;

    public static MessageQueue.IdleHandler idleHandler;

    public final void setStateDone() {
        this.state = STATE_DONE;
    }

    /**
     * Always ends in STATE_DONE; the idle handler is removed from the current thread's queue only
     * when the state was STATE_IDLE.
     */
    public final void cancelIdleHandler() {
        if (state == STATE_IDLE) {
            Looper.myQueue().removeIdleHandler(idleHandler);
            idleHandler = null;
        }
        setStateDone();
    }

    public final void notifyForeground() {
        Logger.i(TAG, "应用切换到前台了\t" + this.getClass().getSimpleName() + "\t" + this);
        Message0 message0 = new Message0("APP_FOREGROUND_CHANGED");
        message0.put("state", true);
        MessageCenter.getInstance().send(message0, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the activity info is already changed when the base class
        // does its creation work.
        if (OreoUtils.isOreoTargetSdk() && OreoUtils.isTranslucentActivity(this)) {
            OreoUtils.fixOrientationForOreo(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (state == STATE_NONE) {
            state = STATE_STARTED;
        } else {
            if (wentToBackground) {
                notifyForeground();
            }
            cancelIdleHandler();
        }
        wentToBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i(TAG, "onStop: %s ", getLocalClassName());
        if (!AppUtils.isAppOnForeground(this)) {
            Logger.d(TAG, "应用切换到后台了\t" + this.getClass().getSimpleName() + "\t" + this);
            Logger.i("performance", "应用切换到后台了\t" + this.getClass().getSimpleName() + "\t" + this);
            MessageCenter.getInstance().send(new Message0("app_go_to_background"), true);
            Message0 message0 = new Message0("APP_FOREGROUND_CHANGED");
            message0.put("state", false);
            MessageCenter.getInstance().send(message0, true);
            wentToBackground = true;
            cancelIdleHandler();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Under the isOreoTargetSdk condition, a fixed-orientation request from a translucent
        // activity is dropped; every other request reaches the base class.
        if (OreoUtils.isOreoTargetSdk()
                && OreoUtils.isFixedOrientationCompat(requestedOrientation)
                && OreoUtils.isTranslucentActivity(this)) {
            Logger.i(TAG, "setRequestedOrientation: skip ");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
