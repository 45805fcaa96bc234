package com.valdanor.ktt.ktt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * Started by the alarm that InputMethodVitaUtils.scheduleRestart sets before the app exits, so
 * that the process comes back (with the updated keyboard component) without the user opening it.
 * Starting the service is all that takes; it stops itself right away.
 */
public class DaemonService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
