/*
 * Resolves a ModuleConfig once by creating the provider class stored in implClass and asking it
 * for its service. Loading this class runs ServiceInitializer, which sets implClass before the
 * lazily created singleton reads it. This lets getService see the registered provider.
 */
package event.tracking;

import app.config2.ModuleConfig;
import com.valdanor.router.annotation.di.Inject;

public class ServiceLocator {


    static {
        ServiceInitializer.initialize();
    }

    public ModuleConfig service;

    @Inject(ServiceProvider.class)
    public static Class<? extends ServiceProvider> implClass;

    /**
     * Any exception from the provider's constructor or its getService is swallowed, which leaves
     * service null.
     */
    public ServiceLocator() {
        if (implClass != null) {
            try {
                service = implClass.newInstance().getService();
            } catch (Exception e) {
            }
        }
        onBind();
    }

    public static void initialize() {
        preload();
    }

    public static void preload() {
    }

    public static void ensureInitialized() {
        initialize();
    }

    public static class SingletonHolder {
        public static final ServiceLocator INSTANCE = new ServiceLocator();

        public static ServiceLocator getInstance() {
            return INSTANCE;
        }
    }

    public static void setImplClass(Class implClass) {
        ServiceLocator.implClass = implClass;
    }

    /**
     * The first call builds the singleton; returns null when no provider was set or creating it
     * failed.
     */
    public static ModuleConfig getService() {
        return SingletonHolder.getInstance().service;
    }

    public final void onBind() {

    }

}
