/*
 * Keeps a synchronized registry from a short tag to a fully qualified class name. The static
 * initializer delegates to a helper that creates the map and then calls init with the application
 * instance, so the registry is filled from manifest meta-data before any caller reaches getPath.
 * addPath lets other code register more entries. InterfaceFactory looks up implementation classes
 * here by an interface's simple name.
 */
package com.valdanor.im.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valdanor.im.logger.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ClassPathConfig {

    private static final String TAG = "ClassPathConfig";

    private static final String PACKAGE_PREFIX = "com.valdanor";

    private static Map<String, String> sClassPathMap;

    private static final String CLASS_PATH = "$Classpath";

    private static final String META_SPLITER = ":";

    static {
        ClassPathConfig$_lancet.com_valdanor_kuaituantuan_aop_weavein_ImWeaveIn_initClassPathConfig();
    }

    public static void init(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            // Meta-data keys look like "$Classpath:Foo:com.valdanor.a.FooImpl", giving tag "Foo"
            // and path "com.valdanor.a.FooImpl".
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.keySet() != null) {
                for (String key : appInfo.metaData.keySet()) {
                    // split drops trailing empty parts, so a key like "$Classpath:Foo:" gives two
                    // parts and is skipped, as are keys with more parts, a different first part,
                    // or a class outside the package prefix.
                    String[] metaStr = key.split(META_SPLITER);
                    if (metaStr.length == 3 && metaStr[0].equals(CLASS_PATH) && metaStr[2].startsWith(PACKAGE_PREFIX)) {
                        String tag = metaStr[1];
                        String classpathStr = metaStr[2];
                        Log.d(TAG, "tag: %s, classpath:%s", tag, classpathStr);
                        addPath(tag, classpathStr);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure is only logged; entries added before it stay registered.
            Log.printErrorStackTrace(TAG, "init", e);
        }
    }

    // Original static initialisation, invoked from the woven static hook.
    static void __clinit$___twin___() {
        // Synchronized wrapper so concurrent addPath and getPath calls from different threads do
        // not corrupt the HashMap.
        sClassPathMap = Collections.synchronizedMap(new HashMap<String, String>());
    }

    public static void addPath(String tag, String path) {
        // A later call with the same tag replaces the earlier path.
        sClassPathMap.put(tag, path);
    }

    public static String getPath(String tag) {
        // Returns null for a tag that was never registered.
        return sClassPathMap.get(tag);
    }

}
