package xmg.mobilebase.kenit.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound while a patch is applied, so the app's process counts as in use and is not killed
 * meanwhile. It does no work of its own.
 */
public class KenitPatchForeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
