/*
 * Supplies fixed fallback flag values. getAbMap returns nine keys, all set to true, while the
 * other key getters return new empty collections, the test version is 0 and the online version is
 * 204. Every getter builds a new collection on each call, so a caller that modifies a result has
 * no effect on other callers.
 */
package com.valdanor.pinduoduo.apt.ab;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BackupAbMap {

    private static final Set<String> uidAbKeys = new HashSet<>();
    private static final Set<String> mallIdAbKeys = new HashSet<>();
    private static final Map<String, Boolean> abMap = new HashMap<>();
    private static final Set<String> testUidAbKeys = new HashSet<>();
    private static final Set<String> testMallIdAbKeys = new HashSet<>();
    private static final Map<String, Boolean> testAbMap = new HashMap<>();
    private static long testVersion = 0;
    private static long onlineVersion = 0;

    public static Set<String> getUidAbKeys() {
        return new HashSet<>();
    }

    public static Set<String> getMallIdAbKeys() {
        return new HashSet<>();
    }

    public static Map<String, Boolean> getAbMap() {
        // Keys that are not listed here are simply absent from the map rather than mapped to
        // false.
        Map<String, Boolean> map = new HashMap<>();
        map.put("ab_emui_get_installed_apps", true);
        map.put("ab_meco_core_enable_render_process_5550", true);
        map.put("ab_use_meco_dex_classloader", true);
        map.put("ktt_show_edit_to_help_sell", true);
        map.put("ktt_show_my_supplier_entrance", true);
        map.put("mmxc_ab_close_force_binding_mobile", true);
        map.put("mmxc_ab_feeds_use_new_operate_style", true);
        map.put("use_js_group_share_card_msg", true);
        map.put("use_js_group_share_normal_msg", true);
        return map;
    }

    public static Set<String> getTestUidAbKeys() {
        return new HashSet<>();
    }

    public static Set<String> getTestMallIdAbKeys() {
        return new HashSet<>();
    }

    public static Map<String, Boolean> getTestAbMap() {
        return new HashMap<>();
    }

    public static long getTestVersion() {
        return 0;
    }

    public static long getOnlineVersion() {
        return 204;
    }
}
