/*
 * Registers receivers on, and sends broadcasts through, the current application context, so
 * callers need no Context of their own. Both methods log and swallow any exception, so the caller
 * gets no sign of failure.
 */
package app.remoteconfig;

import android.app.PddActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

public class BroadcastUtils {
    public static void registerBroadcast(@NonNull BroadcastReceiver broadcastReceiver,@NonNull IntentFilter intentFilter){
        try {
            // From API 33 the receiver is registered as not exported, so only this app's own
            // broadcasts can reach it; older releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PddActivityThread.currentApplication().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                PddActivityThread.currentApplication().registerReceiver(broadcastReceiver, intentFilter);
            }
        } catch (Exception e) {
            Logger.e("PinRC.BroadcastUtils","registerBroadcast exception: ",e);
        }
    }

    public static void sendBroadcast(@NonNull Intent intent){
        try{
            PddActivityThread.currentApplication().sendBroadcast(intent);
        } catch (Exception e){
            Logger.e("PinRC.BroadcastUtils","send broadcast exception: " ,e);
        }
    }
}
