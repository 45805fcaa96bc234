/*
 * One-shot broadcast receiver that logs the received action, logging a null intent as an empty
 * string, and then unregisters itself from the context the broadcast was delivered with.
 */
package com.valdanor.kuaituantuan.tinker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valdanor.im.logger.Log;

/**
 * 屏幕广播接收器
 */
class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? "" : intent.getAction();
        Log.i("Tinker.Utils", "ScreenReceiver action [%s] ", action);
        Intent.ACTION_SCREEN_OFF.equals(action);
        context.unregisterReceiver(this);
    }
}
