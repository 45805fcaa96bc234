/*
 * Holds the process-wide singleton that bundles the Application, suppliers for AppTools and
 * DeviceInfo, a NetworkFactory and an Environment. The static fields instance, toolsClass and
 * tools are filled by init and setToolsClass and cleared by reset or destroy, and getInstance
 * fails until init has run. Tools are built only when the tools supplier first runs, by reflecting
 * on toolsClass, and loading this class itself runs FoundationInit to perform the setup.
 */
package app.foundation;

import android.app.Application;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.foundation.Environment;

import java.lang.reflect.Constructor;

import apm.functional.Supplier;
import app.core.EnvironmentImpl;
import app.core.HeaderInfoProvider;
import app.core.ServiceModule;
import app.functional.Functions;
import app.functional.ObjectUtils;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;
import xmg.mobilebase.core.base_annotation.ApiSingle;

@ApiAllPublic
public class Foundation {
    static {
        // Runs during class initialisation; the static fields below have no initialisers, so
        // whatever FoundationInit stores through this class's static methods survives once this
        // block ends.
        FoundationInit.init();
    }
    public static Foundation instance;
    /**
     * When non-null, createTools returns this object instead of constructing one; reset clears it.
     */
    public static volatile AppTools tools;

    /**
     * Class whose (ErrorListener, Application, ConfigBase) constructor createTools invokes; while
     * null, createTools returns null.
     */
    @ApiSingle
    public static Class<? extends AppTools> toolsClass;

    public final Application application;
    public final Supplier<AppTools> toolsProvider;
    public final Supplier<DeviceInfo> configProvider;
    public final NetworkFactory networkProvider;
    public final Environment environment;

    public static void reset() {
        instance = null;
        toolsClass = null;
        tools = null;
    }

    /**
     * errorListener and configBase are checked on every call, but application only when the tools
     * supplier first runs; once an instance exists, later calls return it and ignore their
     * arguments.
     */
    public static synchronized Foundation init(ErrorListener errorListener, Application application,
                                               ConfigBase configBase) {
        ObjectUtils.requireNonNull(errorListener);
        ObjectUtils.requireNonNull(configBase);

        if (instance == null) {
            // Construction is deferred into the supplier, so setToolsClass or Foundation.tools
            // still take effect if set after init but before the first getTools.
            Supplier<AppTools> toolsSupplier = Functions.onceSupplier(() -> createTools(errorListener,
                    ObjectUtils.requireNonNull(application), configBase));
            EnvironmentImpl environment = new EnvironmentImpl(application);
            Supplier<DeviceInfo> configSupplier = Functions.onceSupplier(() -> createConfig(toolsSupplier, configBase));
            NetworkFactory networkProvider = new ServiceModule(configSupplier, toolsSupplier, environment);

            instance = new Foundation(application, toolsSupplier, configSupplier, networkProvider,
                    environment);
        }
        return instance;
    }

    /**
     * Throws IllegalStateException before init or after reset.
     */
    public static Foundation getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Need init first.");
        }
        return instance;
    }

    /**
     * Returns the preset Foundation.tools if any, otherwise instantiates toolsClass; setAccessible
     * lets a non-public constructor be used. Any Exception goes to errorListener under tag
     * "Foundation" and null is returned, as it is when toolsClass is unset; the result is never
     * stored in Foundation.tools.
     */
    public static AppTools createTools(ErrorListener errorListener, Application application,
                                       ConfigBase configBase) {
        AppTools tools;
        if (Foundation.tools == null) {
            Class<? extends AppTools> toolsClass = Foundation.toolsClass;
            if (toolsClass != null) {
                try {
                    Constructor<? extends AppTools> constructor = toolsClass.getDeclaredConstructor(ErrorListener.class,
                            Application.class, ConfigBase.class);
                    constructor.setAccessible(true);
                    tools = constructor.newInstance(errorListener, application, configBase);
                } catch (Exception e) {
                    new StringBuilder().append("app tools init error: ").append(e);
                    errorListener.onError("Foundation", e);
                    tools = null;
                }
            } else {
                tools = null;
            }
        } else {
            tools = Foundation.tools;
        }
        return tools;
    }

    public static synchronized void setToolsClass(Class<? extends AppTools> toolsClass) {
        Foundation.toolsClass = toolsClass;
    }

    /**
     * The DeviceInfo is a HeaderInfoProvider holding the tools supplier itself rather than built
     * tools.
     */
    public static DeviceInfo createConfig(Supplier<AppTools> toolsSupplier, ConfigBase configBase) {
        return new HeaderInfoProvider(toolsSupplier, configBase);
    }

    public static void destroy() {
        reset();
    }

    public Foundation(@NonNull Application application, @NonNull Supplier<AppTools> toolsProvider,
                      @NonNull Supplier<DeviceInfo> configProvider, @NonNull NetworkFactory networkProvider,
                      @NonNull Environment environment) {
        this.application = application;
        this.toolsProvider = toolsProvider;
        this.configProvider = configProvider;
        this.networkProvider = networkProvider;
        this.environment = environment;
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * The first call runs createTools through the supplier and can therefore yield null.
     */
    public AppTools getTools() {
        return toolsProvider.get();
    }

    public DeviceInfo getConfig() {
        return configProvider.get();
    }

    public Environment getEnvironment() {
        return environment;
    }

    public NetworkFactory getNetworkProvider() {
        return networkProvider;
    }

    @ApiAllPublic
    public interface ErrorListener {
        void onError(@NonNull String tag, @NonNull Exception e);
    }

    @ApiAllPublic
    public static abstract class ConfigBase {

        public abstract String getValue();

        public int getType() {
            return -1;
        }

        public String getName() {
            return null;
        }

        public String getDescription() {
            return null;
        }
    }
}
