/*
 * Reads the OAID from a vendor device ID service through a bound Android service. init binds to a
 * fixed package and class; the connection callback posts the binder to a pool task, which reads
 * the ID through the IDeviceIdService stub, saves it and unbinds. The inherited oaid and supported
 * fields hold the result, so getOaid returns the prior value until that task has run.
 */
package device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdanor.pinduoduo.oaid.proxy.Logger;
import com.valdanor.pinduoduo.oaid.proxy.ThreadPool;

import device.id.IDeviceIdService;
import oaid2.BaseOaidSupplier;

public class SamsungOaidProvider extends BaseOaidSupplier {
    public final void storeOaid(final IBinder binder) {
        try {
            IDeviceIdService deviceIdService = IDeviceIdService.Stub.asInterface(binder);
            oaid = deviceIdService.getDeviceId();
            Logger.i("Identifier", "oaid is: %s", oaid);
            saveOaid(oaid);
        } catch (Exception e) {
            Logger.e("Identifier", e);
        }
        // Set after the try, so supported becomes true even when the remote call throws.
        supported = true;
    }

    public static void notifyOaid(SamsungOaidProvider provider, IBinder binder) {
        provider.storeOaid(binder);
    }

    public final void bindService(final Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        try {
            ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Logger.i("Identifier", "samsung openid service connected");
                    // The remote call runs in a pool task rather than on the main thread, where
                    // Android delivers onServiceConnected.
                    ThreadPool.instance().computeTask("sm_oaid", () -> onBinderReady(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Logger.i("Identifier", "samsung openid service disconnected");
                }

                private void onBinderReady(IBinder service) {
                    SamsungOaidProvider.notifyOaid(SamsungOaidProvider.this, service);
                    try {
                        // Unbinds after a single read; this is the anonymous connection, the same
                        // object that was bound.
                        context.unbindService(this);
                    } catch (Exception e) {
                        Logger.e("Identifier", e);
                    }
                }
            };
            // If binding returns false, no callback arrives and oaid keeps its prior value; thrown
            // exceptions are only logged.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception exception) {
            Logger.e("Identifier", exception);
        }
    }

    @Override
    public void init(Context context) {
        bindService(context);
    }

    @Override
    public String getOaid() {
        return oaid;
    }
}
