/*
 * Lazily builds one process-wide manager and, through it, one platform effect service. The service
 * class is taken from EffectServicePlatformClassHolder when set, and falls back to
 * EffectServiceCImpl. It is then instantiated reflectively.
 */
package effect.service;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effectservice.holder.EffectServicePlatformClassHolder;
import com.valdanor.pinduoduo.effectservice.interfaces.IBasePlatformEffectService;
import com.valdanor.pinduoduo.effectservice.plgx.External;
import com.valdanor.pinduoduo.effectservice_cimpl.EffectServiceCImpl;

public class EffectServiceManager {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    public static volatile EffectServiceManager INSTANCE;
    public static Class<? extends IBasePlatformEffectService> DEFAULT_SERVICE_CLASS = EffectServiceCImpl.class;
    public IBasePlatformEffectService service;

    @NonNull
    public static EffectServiceManager getInstance() {
        if (INSTANCE == null) {
            synchronized (EffectServiceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EffectServiceManager();
                }
            }
        }
        return INSTANCE;
    }

    @NonNull
    public synchronized IBasePlatformEffectService getService() {
        if (service == null) {
            // If createService returned null, service stays null and the next call tries to create
            // it again.
            service = createService();
        }
        return service;
    }

    public IBasePlatformEffectService createService() {
        Class<? extends IBasePlatformEffectService> serviceClass = EffectServicePlatformClassHolder.effectServiceCls;
        if (serviceClass == null) {
            serviceClass = DEFAULT_SERVICE_CLASS;
        }
        try {
            return serviceClass.newInstance();
        } catch (Exception e) {
            External.instance.logger().e("EffectServiceManager", e.getMessage());
            return null;
        }
    }
}
