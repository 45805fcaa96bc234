package huawei;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdanor.pinduoduo.oaid.proxy.Logger;
import com.valdanor.pinduoduo.oaid.proxy.ThreadPool;

import app.openid.OpenDeviceIdentifierService;
import oaid2.BaseOaidSupplier;

/**
 * Reads the OAID from the HMS open-device-id service of Huawei devices, once it is bound.
 */
public class HuaweiSupplier extends BaseOaidSupplier {

    public final void bindService(final Context context) {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        try {
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, final IBinder service) {
                    Logger.i("Identifier", "huawei openid service connected");
                    ThreadPool.instance().computeTask("hw_oaid", () -> {
                        loadOaid(service);
                        context.unbindService(this);
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Logger.i("Identifier", "huawei openid service disconnected");
                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.e("Identifier", e);
        }
    }

    public final void loadOaid(IBinder service) {
        try {
            OpenDeviceIdentifierService identifierService = OpenDeviceIdentifierService.Stub.asInterface(service);
            oaid = identifierService.getOaid();
            Logger.i("Identifier", "oaid is: %s", oaid);
            saveOaid(oaid);
        } catch (Exception e) {
            Logger.e("Identifier", e);
        }
        supported = true;
    }

    @Override
    public String getOaid() {
        return oaid;
    }

    @Override
    public void init(Context context) {
        bindService(context);
    }
}
