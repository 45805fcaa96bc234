/*
 * Registers receivers and sends broadcasts, passing any Throwable to the Vita error reporter
 * instead of throwing it, so a failed call simply has no effect for the caller.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.context.VitaContext;

public class BroadcastUtils {
    public static void registerReceiverSafely(
            @NonNull Context context,
            @NonNull BroadcastReceiver receiver,
            @NonNull IntentFilter filter
    ) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 (TIRAMISU) the flag form is used; RECEIVER_NOT_EXPORTED keeps
                // broadcasts from other apps from reaching this receiver.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (Throwable thr) {
            VitaContext.getErrorReporter().onCaughtThrowable(thr);
        }
    }

    public static void sendBroadcastSafely(
            @NonNull Context context,
            @NonNull Intent intent
    ) {
        try {
            context.sendBroadcast(intent);
        } catch (Throwable thr) {
            VitaContext.getErrorReporter().onCaughtThrowable(thr);
        }
    }
}
