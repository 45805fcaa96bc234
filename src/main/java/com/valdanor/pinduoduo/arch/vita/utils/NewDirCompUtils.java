/*
 * Decides whether a component ID uses the new component root directory. The answer is false unless
 * the provider's changeCompRootDir is on. Otherwise the ID must appear in a list built from the
 * component.comp_use_new_dir_key_map config. The list is loaded on first use and rebuilt by a
 * config listener whenever the key changes. Each rebuild swaps in a whole new list, and readers
 * get a copy.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.ab.AbTest;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ts.StringUtils2;

public class NewDirCompUtils {

    private static final String CONFIG_KEY = "component.comp_use_new_dir_key_map";

    /**
     * Replaced as a whole, never edited in place, so a reader sees either the old list or the new
     * one.
     */
    @NonNull
    private static volatile List<String> cachedComps = new ArrayList<>();
    /**
     * Set after the first load and the listener registration in getCachedComps.
     */
    private static boolean inited = false;

    // 配置样例
    // { "new_dir_components": ["comp1", "comp2"], "new_dir_gray_components": { "comp3": "ab_key" } }
    @Keep
    public static class NewDirCompGrayModel {
        /**
         * 从2处获取“将来会使用新目录的组件”：
         * 1. new_dir_components，list，名单里的组件ID一定使用新目录
         * 2. new_dir_gray_components, map，key是组件ID，value是AB key;
         *     AB命中时认为组件会使用新目录；未下发的AB或者AB未命中时，不是新目录。
         */

        @SerializedName("new_dir_gray_components")
        @NonNull
        private Map<String, String> grayComps = new HashMap<>();

        @SerializedName("new_dir_components")
        @NonNull
        private List<String> newDirComps = new ArrayList<>();

        @NonNull
        public Map<String, String> getGrayComps() {
            return grayComps;
        }

        @NonNull
        public List<String> getNewDirComps() {
            return newDirComps;
        }
    }

    private static void loadConfig() {
        String cfg = VitaContext.getConfigCenter().getConfiguration(CONFIG_KEY, "{}");
        NewDirCompGrayModel model = JsonUtils2.fromJson(cfg, NewDirCompGrayModel.class);
        // Config that does not parse into a model leaves an empty list, so every ID then counts as
        // not using the new directory.
        if (model == null) {
            cachedComps = new ArrayList<>();
            return;
        }

        // Fixed IDs come first. A gray ID is added only when its AB key is non-empty and
        // AbTest.isTrue, with false as default, returns true. With the sample config and ab_key
        // on, the list is [comp1, comp3]; with it off, [comp1].
        List<String> comps = new ArrayList<>(model.getNewDirComps());
        // 遍历灰度组件列表做放量，对照组和未命中灰度的认为是老方案
        for (Map.Entry<String, String> entry : model.getGrayComps().entrySet()) {
            String abKey = model.getGrayComps().get(entry.getKey());
            if (StringUtils2.isEmpty(abKey)) continue;
            boolean abResult = AbTest.isTrue(abKey, false);
            if (!abResult) continue;
            comps.add(entry.getKey());
        }

        cachedComps = comps;
    }

    @NonNull
    private static List<String> getCachedComps() {
        if (!inited) {
            loadConfig();
            VitaContext.getConfigCenter().registerConfigListener(CONFIG_KEY, false, (key, value) ->
                    onConfigChanged(key, value));
            inited = true;
        }

        // Returns a copy, so callers cannot change the cached list.
        return new ArrayList<>(cachedComps);
    }

    private static void onConfigChanged(String key, String value) {
        loadConfig();
    }

    public static boolean isNewDirComp(@NonNull String comp) {
        if (!VitaContext.getVitaProvider().changeCompRootDir()) {
            return false;
        }
        if (StringUtils2.isEmpty(comp)) {
            return false;
        }

        List<String> comps = getCachedComps();
        if (comps == null) {
            return false;
        }

        return comps.contains(comp);
    }
}
