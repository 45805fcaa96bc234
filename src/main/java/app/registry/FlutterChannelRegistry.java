package app.registry;

import com.valdanor.kuaituantuan.flutter.FlutterGlobalModule;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The @FlutterGlobalModule method-channel handlers, by channel name (the annotation's value).
 * Each handler class has a constructor taking the BinaryMessenger.
 */
public final class FlutterChannelRegistry {

    private static final String[] MODULES = {
            "com.valdanor.kuaituantuan.modules.JsBridgeChannel",
            "com.valdanor.kuaituantuan.modules.FlutterCrashReport",
            "com.valdanor.kuaituantuan.modules.ImageLoaderChannel",
            "com.valdanor.kuaituantuan.modules.KttEnvChannel",
            "com.valdanor.kuaituantuan.modules.LogMethodChannel",
            "com.valdanor.kuaituantuan.modules.NativeFlutterMethodChannel",
            "com.valdanor.kuaituantuan.modules.TrackMethodChannel",
    };

    private static volatile Map<String, Class<?>> channelMap;

    private FlutterChannelRegistry() {
    }

    public static Map<String, Class<?>> getChannelMap() {
        Map<String, Class<?>> map = channelMap;
        if (map == null) {
            map = new LinkedHashMap<>();
            for (String className : MODULES) {
                Class<?> clazz = Providers.find(className);
                FlutterGlobalModule module = clazz == null ? null : clazz.getAnnotation(FlutterGlobalModule.class);
                if (module != null) {
                    map.put(module.value(), clazz);
                }
            }
            map = Collections.unmodifiableMap(map);
            channelMap = map;
        }
        return map;
    }
}
