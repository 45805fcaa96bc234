/*
 * Decides whether a component ID takes the V3 path. No ID is V3 unless the pull-push query or
 * fetch flag is on, and the all-component flag then makes every non-empty ID V3. Otherwise the
 * component.comp_v3_migrate_key_map config is parsed into a gray model, but only after
 * ConfigUpdateState reports the config as updated; from then on a listener reloads it on change.
 * An ID matches if it is listed, enabled by its own experiment, or starts with an enabled prefix.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V3CompUtils {
    private static final String CONFIG_KEY = "component.comp_v3_migrate_key_map";

    @Keep
    public static class V3CompGrayModel {
        /**
         * 从3处获取“将来会使用V3的组件”：
         * 1. v3_components，名单里的组件ID一定使用V3
         * 2. v3_gray_components, map，key是组件ID，value是AB key，实验值为true时使用V3
         * 3. prefix_components, map，key是组件ID前缀，value是AB key，实验值为true时该前缀的组件使用V3
         */
        @SerializedName("v3_gray_components")
        @NonNull
        private Map<String, String> grayComps = new HashMap<>();

        @SerializedName("v3_components")
        @NonNull
        private List<String> v3Comps = new ArrayList<>();

        @SerializedName("prefix_components")
        @NonNull
        private Map<String, String> prefixComponents = new HashMap<>();

        /**
         * Cached result of getV3Comps, null until the first call on this model instance. A
         * reloaded model is a new instance, so it evaluates its experiments again.
         */
        private List<String> v3WhiteComps;

        private List<String> v3WhiteCompsPrefix;

        @NonNull
        public List<String> getV3Comps() {
            // Each gray entry counts only if its experiment value parses as true with
            // Boolean.parseBoolean, which ignores case; "false", "1" or the "false" default leave
            // it out. Example: v3_components ["a"] and gray {"b": key} with key "true" give [a,
            // b].
            List<String> whiteComps = v3WhiteComps;
            if (whiteComps == null) {
                whiteComps = new ArrayList<>(v3Comps);
                for (String comp : grayComps.keySet()) {
                    String mKey = grayComps.get(comp);
                    String expStr = VitaContext.getConfigCenter().getExpValue(mKey, "false");
                    boolean isV3 = Boolean.parseBoolean(expStr);
                    if (isV3) {
                        whiteComps.add(comp);
                    }
                }
                v3WhiteComps = whiteComps;
            }
            return whiteComps;
        }

        @NonNull
        public List<String> getV3CompsPrefix() {
            // Built and cached the same way as getV3Comps, but holds prefixes; for example, an
            // enabled "pay." makes "pay.sdk" match in isV3Comp.
            List<String> whiteCompsPrefix = v3WhiteCompsPrefix;
            if (whiteCompsPrefix == null) {
                whiteCompsPrefix = new ArrayList<>();
                for (String prefix : prefixComponents.keySet()) {
                    String mKey = prefixComponents.get(prefix);
                    String expStr = VitaContext.getConfigCenter().getExpValue(mKey, "false");
                    boolean isV3 = Boolean.parseBoolean(expStr);
                    if (isV3) {
                        whiteCompsPrefix.add(prefix);
                    }
                }
                v3WhiteCompsPrefix = whiteCompsPrefix;
            }
            return whiteCompsPrefix;
        }
    }

    private static V3CompGrayModel grayModel;
    private static boolean initialized = false;

    @Nullable
    private static V3CompGrayModel getGrayModel() {

        // Until the config is marked updated, null is returned and nothing is loaded or
        // registered, so the first load sees the updated config.
        if (!ConfigUpdateState.isConfigUpdated()) {
            return null;
        }
        if (!initialized) {
            loadGrayModel();
            VitaContext.getConfigCenter().registerConfigListener(CONFIG_KEY, false, (key, value) -> {
                onConfigChanged(key, value);
            });
            initialized = true;
        }
        return grayModel;
    }

    private static void loadGrayModel() {
        String cfg = VitaContext.getConfigCenter().getConfiguration(CONFIG_KEY, "");
        V3CompGrayModel model = JsonUtils2.fromJson(cfg, V3CompGrayModel.class);
        // 未下发配置直接返回一个空模型
        grayModel = model == null ? new V3CompGrayModel() : model;
    }

    private static void onConfigChanged(String key, String value) {
        loadGrayModel();
    }

    public static boolean isV3Comp(String compId) {
        if (!(VitaAbFlags.isPullPushQueryEnabled() || VitaAbFlags.isPullPushFetchEnabled())) {
            return false;
        }
        if (TextUtils.isEmpty(compId)) {
            return false;
        }
        // 全量开启时所有组件都使用V3
        if (VitaAbFlags.isAllComponentPullPushEnabled()) {
            return true;
        }

        V3CompGrayModel model = getGrayModel();
        if (model == null) {
            return false;
        }

        // The exact ID match is tried before the prefix scan, and the first enabled prefix that
        // the ID starts with returns true.
        List<String> set = model.getV3Comps();
        if (set.contains(compId)) {
            return true;
        }

        for (String cp : model.getV3CompsPrefix()) {
            if (compId.startsWith(cp)) {
                return true;
            }
        }

        return false;
    }
}
