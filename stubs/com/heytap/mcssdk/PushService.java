/*
 * Stand-in for the OPPO (Heytap) push SDK's message service (not served by any registry).
 */
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
