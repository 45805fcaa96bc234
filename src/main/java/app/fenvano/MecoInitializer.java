/*
 * The static block runs once, when the class is first initialized, so calling the empty init() is
 * enough to trigger it. Only the main process builds the bootstrap and initializes the engine,
 * while isReady is called in every process.
 */
package app.fenvano;

import app.registry.ServiceLocator;
import com.valdanor.kuaituantuan.common.utils.ProcessUtils2;
import webview.bridge.WebViewEngine;

public class MecoInitializer {

    public static void init() {
    }

    static {
        if (ProcessUtils2.isMainProcess()) {
            WebViewEngine.init(ServiceLocator.getApplication(),
                    new MecoBootstrap().getComponentProvider(),
                    new MecoApiProvider(),
                    new MecoLogger(),
                    new MecoReporter(),
                    new MecoConfigSource()
            );
        }
        WebViewEngine.isReady();
    }
}
