package registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native modules that pages may call (@JsGlobalModule classes) and their callable methods
 * (@JsInterface, taking the request and a result listener).
 */
public class MethodRegistry {
    private static final String TAG = "Hybrid.MethodRegistry";

    private static final String[] MODULES = {
            "com.valdanor.kuaituantuan.order.js.JSOrder",
            "com.valdanor.kuaituantuan.wx_automator.js_auto.JSCaptureUtils",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsSelfCheckModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsProgressModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.AppVersionModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.ActivityModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsScanModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.StorageModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsSystemNotificationModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsUtilsModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsShareModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsEnvironmentModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.BridgeApiModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsReportModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsMetaModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsNetworkModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsMiniProgramModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.PhotoJsModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.CookieJsModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.AlertModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.AnalyseJsModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JSNavigation",
            "com.valdanor.kuaituantuan.webview.jsmodule.NotificationBridge$JsNotificationModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsUserModule",
            "com.valdanor.kuaituantuan.webview.jsmodule.JsPayModule",
    };

    private volatile Map<String, Class<?>> modules;
    private final Map<Class<?>, ClassInfo> classInfos = new ConcurrentHashMap<>();

    public static class Holder {
        public static final MethodRegistry instance = new MethodRegistry();
    }

    public static MethodRegistry getInstance() {
        return Holder.instance;
    }

    /**
     * The module class that pages call by this name; null when there is none in the build.
     */
    @Nullable
    public Class<?> getModuleClass(@NonNull String moduleName) {
        if (modules == null) {
            synchronized (this) {
                if (modules == null) {
                    Map<String, Class<?>> map = new HashMap<>();
                    for (String className : MODULES) {
                        try {
                            Class<?> clazz = Class.forName(className, false, MethodRegistry.class.getClassLoader());
                            JsGlobalModule module = clazz.getAnnotation(JsGlobalModule.class);
                            if (module != null) {
                                map.put(module.value(), clazz);
                            }
                        } catch (ClassNotFoundException | LinkageError e) {
                            PLog.w(TAG, "module not in the build: " + className);
                        }
                    }
                    modules = map;
                }
            }
        }
        return modules.get(moduleName);
    }

    @NonNull
    public ClassInfo getClassInfo(@NonNull Class<?> clazz) {
        ClassInfo info = classInfos.get(clazz);
        if (info == null) {
            info = new ClassInfo(clazz);
            classInfos.put(clazz, info);
        }
        return info;
    }

    /**
     * The @JsInterface methods of one module class, by name (the annotation's value, else the
     * method name).
     */
    public static class ClassInfo {
        private final Map<String, Method> methods = new HashMap<>();

        ClassInfo(@NonNull Class<?> clazz) {
            for (Method method : clazz.getMethods()) {
                JsInterface jsInterface = method.getAnnotation(JsInterface.class);
                if (jsInterface == null) {
                    continue;
                }
                String name = jsInterface.value().isEmpty() ? method.getName() : jsInterface.value();
                methods.put(name, method);
            }
        }

        @Nullable
        public Method findMethod(@NonNull String name) {
            return methods.get(name);
        }
    }
}
