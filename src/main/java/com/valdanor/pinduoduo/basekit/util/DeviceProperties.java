/*
 * Answers system property lookups, choosing the source once per instance by API level. On Android
 * O and later each lookup goes straight to PddSystemProperties. Below O, LegacyPropertyReader
 * reads build.prop under Environment.getRootDirectory() into a per-instance Properties. It also
 * keeps a static, process-wide cache of ROM version keys, which the first constructed reader
 * fills. getInstance builds a fresh object on every call, so each legacy instance loads build.prop
 * itself when first needed, while all of them share the cache.
 */
package com.valdanor.pinduoduo.basekit.util;

import android.os.Build;
import android.os.Environment;
import android.os.PddSystemProperties;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvetor.android.common.util.IoUtils;
import com.valdanor.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads system properties, falling back to build.prop below Android O.
 */
public class DeviceProperties {

    /**
     * Decided at construction: SDK_INT below 26 (O) gets the build.prop reader, and anything else
     * gets the system-property reader.
     */
    public final PropertyReader propertyReader =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? new LegacyPropertyReader() : new ModernPropertyReader();

    /**
     * Gets DeviceProperties instance
     *
     * @return the DeviceProperties instance
     */
    public static DeviceProperties getInstance() {
        // Not a singleton: every call allocates a new instance and, below O, a new
        // LegacyPropertyReader whose constructor runs ensureCache.
        return new DeviceProperties();
    }

    /**
     * Retrieves property
     *
     * @param key the property key
     * @return the property value
     */
    public String getProperty2(@NonNull String key) {
        return propertyReader.getProperty(key);
    }

    /**
     * Source of one property value; null when the property is unknown.
     */
    public interface PropertyReader {
        String getProperty(@NonNull String key);
    }

    /**
     * Reader for system properties
     */
    public static class ModernPropertyReader implements PropertyReader {

        @Override
        public String getProperty(@NonNull String key) {
            return PddSystemProperties.get(key);
        }
    }

    /**
     * Reader backed by build.prop and a cache of ROM version keys
     */
    public static class LegacyPropertyReader implements PropertyReader {
        /**
         * Shared by every LegacyPropertyReader; holds only the version keys that had a non-null
         * value when cacheVersionProperties ran.
         */
        public static volatile Map<String, String> propertyCache = new ConcurrentHashMap<>();
        /**
         * Per instance and loaded lazily without locking; null until loadBuildProperties first
         * runs.
         */
        public Properties buildProperties;

        public LegacyPropertyReader() {
            ensureCache();
        }

        @NonNull
        public final Properties loadBuildProperties() {
            Properties properties = buildProperties;
            if (properties == null) {
                properties = new Properties();
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                    properties.load(fileInputStream);
                } catch (Exception e) {
                    // On any read failure the partly or wholly empty Properties is still stored
                    // below, so this instance never retries and its unfound keys yield null.
                    Logger.e("getProperties", e);
                } finally {
                    IoUtils.closeQuietly(fileInputStream);
                }
                buildProperties = properties;
            }
            return properties;
        }

        public final void ensureCache() {
            // Double-checked fill: the unlocked isEmpty skips the lock once the cache is filled,
            // and the locked recheck stops two threads from scanning at once. If no version key is
            // found, the cache stays empty and every new reader rescans.
            if (propertyCache.isEmpty()) {
                synchronized (LegacyPropertyReader.class) {
                    if (propertyCache.isEmpty()) {
                        cacheVersionProperties();
                    }
                }
            }
        }

        /**
         * Caches ROM version properties
         */
        public final void cacheVersionProperties() {
            Properties properties = loadBuildProperties();

            List<String> versionKeys = Arrays.asList(
                    "ro.miui.ui.version.name",
                    "ro.build.version.emui",
                    "ro.build.version.opporom",
                    "ro.build.version.oplusrom",
                    "ro.smartisan.version",
                    "ro.vivo.os.version",
                    "ro.miui.ui.version.code",
                    "ro.miui.internal.storage",
                    "ro.build.version.incremental");

            for (String key : versionKeys) {
                String version = properties.getProperty(key);
                // Only the EMUI key gets a second source: when build.prop lacks it,
                // PddSystemProperties is asked with a null default.
                if (TextUtils.equals("ro.build.version.emui", key) && version == null) {
                    version = PddSystemProperties.get(key, null);
                }
                // Null values are skipped because ConcurrentHashMap rejects null values.
                if (version != null) {
                    propertyCache.put(key, version);
                }
            }
        }


        @Override
        public String getProperty(@NonNull String key) {
            String result = getCachedProperty(key);
            // A cache miss falls back to this instance's build.prop; keys outside the version list
            // are always answered from there.
            if (result == null) {
                result = loadBuildProperties().getProperty(key);
            }

            return result;
        }

        public final String getCachedProperty(String key) {
            return propertyCache.get(key);
        }
    }
}
