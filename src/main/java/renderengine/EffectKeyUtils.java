/*
 * Prefixes keys with effect.render_engine. unless they already start with effect..
 */
package renderengine;

import android.text.TextUtils;

public class EffectKeyUtils {
    public static final String keyPrefix = "effect." + getPrefixBase();

    /**
     * An empty or null key yields the bare prefix, and foo becomes effect.render_engine.foo.
     */
    public static String addPrefix(String key) {
        if (TextUtils.isEmpty(key)) {
            return keyPrefix;
        }
        if (key.startsWith("effect.")) {
            return key;
        }
        return keyPrefix + key;
    }

    public static String getPrefixBase() {
        return "render_engine.";
    }
}
