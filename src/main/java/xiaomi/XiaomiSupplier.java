package xiaomi;

import android.content.Context;

import com.valdanor.pinduoduo.oaid.proxy.Logger;

import java.lang.reflect.Method;

import oaid2.BaseOaidSupplier;

/**
 * Reads the OAID from MIUI's id provider (com.android.id.impl.IdProviderImpl), which only MIUI
 * ships; elsewhere the supplier stays unsupported.
 */
public class XiaomiSupplier extends BaseOaidSupplier {

    public Context context;

    @Override
    public String getOaid() {
        if (oaid == null && context != null) {
            try {
                Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
                Object instance = provider.newInstance();
                Method method = provider.getMethod("getOAID", Context.class);
                oaid = (String) method.invoke(instance, context);
                supported = true;
                saveOaid(oaid);
            } catch (Throwable e) {
                Logger.e("Identifier", e);
            }
        }
        return oaid;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
