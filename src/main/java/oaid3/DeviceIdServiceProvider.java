/*
 * Obtains an OAID by binding to an external device-id service and querying it over Binder. init
 * starts the bind; once connected, a pooled task calls fetchOaid and then unbinds. fetchOaid
 * stores the answer in the inherited oaid field, persists it with saveOaid and sets supported.
 * getOaid only reads that field, so a caller that reads before the asynchronous fetch finishes
 * sees whatever the field held before.
 */
package oaid3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdanor.pinduoduo.oaid.proxy.Logger;
import com.valdanor.pinduoduo.oaid.proxy.ThreadPool;

import deviceid.DeviceIdInterface;
import oaid2.BaseOaidSupplier;

public class DeviceIdServiceProvider extends BaseOaidSupplier {

    public final void bindOaidService(final Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        try {
            // The connection object is also the handle passed to unbindService later, so the same
            // instance must be used for both calls; a bind that throws is only logged.
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, final IBinder service) {
                    Logger.i("Identifier", "lenovo openid service connected");
                    // The Binder query runs on a named pool task rather than inside the connection
                    // callback.
                    ThreadPool.instance().computeTask("lv_oaid", () -> fetchOaidFromService(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Logger.i("Identifier", "lenovo openid service disconnected");
                }

                private void fetchOaidFromService(IBinder service) {
                    DeviceIdServiceProvider.this.fetchOaid(service);
                    try {
                        // Runs after fetchOaid returns, and fetchOaid catches its own errors, so
                        // the service is released whether or not the query succeeded.
                        context.unbindService(this);
                    } catch (Exception e) {
                        Logger.e("Identifier", e);
                    }
                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.e("Identifier", e);
        }
    }

    public final void fetchOaid(IBinder service) {
        try {
            Logger.i("Identifier", "oaid is: %s", oaid = DeviceIdInterface.Stub.asInterface(service).getOaid());
            saveOaid(oaid);
        } catch (Exception e) {
            Logger.e("Identifier", e);
        }

        // Reached even when the Binder call threw, so supported becomes true after any completed
        // attempt.
        supported = true;
    }

    @Override
    public void init(Context context) {
        bindOaidService(context);
    }

    @Override
    public String getOaid() {
        return oaid;
    }
}
