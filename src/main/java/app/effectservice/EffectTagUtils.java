/*
 * Prefixes a log tag with "effect.service." unless it is empty or already starts with "effect.";
 * for example, "ZipUtils" becomes "effect.service.ZipUtils".
 */
package app.effectservice;

import android.text.TextUtils;

public class EffectTagUtils {
    public static String withEffectPrefix(String tag) {
        if (TextUtils.isEmpty(tag) || tag.startsWith("effect.")) {
            return tag;
        } else {
            return "effect.service." + tag;
        }
    }

}
