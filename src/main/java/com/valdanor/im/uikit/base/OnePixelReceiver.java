package com.valdanor.im.uikit.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Closes the one-pixel page that holds the process while the screen is off, once the screen is on
 * again.
 */
public class OnePixelReceiver extends BroadcastReceiver {

    private final WeakReference<Activity> mActivity;

    public OnePixelReceiver(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            Activity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
