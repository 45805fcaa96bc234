/*
 * Identifies the vendor OS by reading system properties through reflection and caches the detected
 * name and version in romName and romVersion. The first matchesRom call runs the detection; later
 * calls only compare against the cache. getName and getVersion start detection with an empty name
 * when nothing is cached, and most is* checks compare the cached name against uppercase labels.
 */
package oaid;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.IRomOsUtil;

import java.lang.reflect.Method;

/**
 * 厂商 OS 识别。
 */
public class RomOsUtil2 implements IRomOsUtil {
    /**
     * Null until the first matchesRom call, then one of the fixed uppercase labels or the
     * uppercased manufacturer.
     */
    public String romName;

    /**
     * Holds the value of the property that matched, or Build.DISPLAY on the fallback path, so it
     * may stay null.
     */
    public String romVersion;

    /**
     * Calls SystemProperties.get(String) by reflection; a null or empty value, or any exception,
     * yields defaultVal.
     */
    public final String getSystemProperty(String propName, String defaultVal) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            String value = (String) method.invoke(null, propName);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception ignored) {
        }
        return defaultVal;
    }

    public final boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public final boolean hasSmartBar() {
        boolean meizu = isMeizu();
        try {
            // Returns true when Build has a public hasSmartBar method; when the lookup throws, the
            // answer falls back to the Meizu manufacturer check.
            Method method = Build.class.getMethod("hasSmartBar");
            if (method != null) {
                return true;
            }
        } catch (Exception e) {
            return isMeizu();
        }

        return meizu;
    }

    @Nullable
    @Override
    public String getName() {
        if (this.romName == null) {
            // The empty name is only there to start detection; the boolean result is ignored.
            matchesRom("");
        }

        return this.romName;
    }

    @Nullable
    @Override
    public String getVersion() {
        if (this.romVersion == null) {
            matchesRom("");
        }

        return this.romVersion;
    }

    @Override
    public boolean isOppo() {
        // The first call fills the cache and the second only compares, so the probe runs at most
        // once.
        return matchesRom("OPPO") || matchesRom("REALME");
    }

    @Override
    public boolean isVivo() {
        return matchesRom("VIVO") || matchesRom("BBK");
    }

    @Override
    public boolean isFlyme() {
        // Also true on any device where hasSmartBar is true, even when the cached name is not
        // FLYME.
        return matchesRom("FLYME") || hasSmartBar();
    }

    @Override
    public boolean isEmui() {
        return matchesRom("EMUI");
    }

    @Override
    public boolean isMiui() {
        // Reads the property directly on each call instead of using the cached name, so it does
        // not depend on whether detection has run.
        String versionName = getSystemProperty("ro.miui.ui.version.name", "");
        return !TextUtils.isEmpty(versionName);
    }

    /**
     * 将缓存到内存中的厂商名，与指定的厂商名称做比较，看是否匹配
     *
     * @param romName 带检验的厂商名
     * @return true or false
     */
    public boolean matchesRom(String romName) {
        String cachedName = this.romName;
        String cachedVersion;
        // Properties are probed in a fixed order and the first non-empty one wins; for example,
        // with both OPPO properties empty and ro.vivo.os.version set to "x", the name becomes VIVO
        // and the version "x".
        if (cachedName == null) {
            cachedVersion = getSystemProperty("ro.build.version.opporom", "");
            if (TextUtils.isEmpty(cachedVersion)) {
                cachedVersion = getSystemProperty("ro.build.version.oplusrom", "");
                if (TextUtils.isEmpty(cachedVersion)) {
                    cachedVersion = getSystemProperty("ro.vivo.os.version", "");
                    if (TextUtils.isEmpty(cachedVersion)) {
                        cachedVersion = getSystemProperty("ro.build.version.emui", "");
                        if (TextUtils.isEmpty(cachedVersion)) {
                            cachedVersion = getSystemProperty("ro.miui.ui.version.name", "");
                            if (TextUtils.isEmpty(cachedVersion)) {
                                cachedVersion = getSystemProperty("ro.smartisan.version", "");
                                if (TextUtils.isEmpty(cachedVersion)) {
                                    // Fallback when no property is set: a Build.DISPLAY containing
                                    // FLYME in any case gives FLYME, otherwise the manufacturer is
                                    // uppercased, e.g. "abc" becomes "ABC".
                                    cachedVersion = Build.DISPLAY;
                                    if (cachedVersion != null) {
                                        if (cachedVersion.toUpperCase().contains("FLYME")) {
                                            cachedName = "FLYME";
                                        } else {
                                            cachedName = Build.MANUFACTURER.toUpperCase();
                                        }
                                    } else {
                                        cachedName = Build.MANUFACTURER.toUpperCase();
                                    }
                                } else {
                                    cachedName = "SMARTISAN";
                                }
                            } else {
                                cachedName = "MIUI";
                            }
                        } else {
                            cachedName = "EMUI";
                        }
                    } else {
                        cachedName = "VIVO";
                    }
                } else {
                    cachedName = "OPPO";
                }
            } else {
                cachedName = "OPPO";
            }

            // Both fields are written together here and nowhere else, so later calls take the
            // cached branch.
            this.romName = cachedName;
            this.romVersion = cachedVersion;
        } else {
            // Comparison is case-sensitive, which is why callers pass uppercase names.
            return cachedName.equals(romName);
        }

        // Reached only on the first call, comparing the newly detected name with the requested
        // one.
        return TextUtils.equals(cachedName, romName);
    }
}
