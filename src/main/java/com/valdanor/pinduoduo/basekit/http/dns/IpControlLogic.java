/*
 * Keeps a per-host table of flags and ints (expired-result use, sync, IPv6 preference, merge mode,
 * shuffle) plus two failure limits, read from a remote configuration key with a built-in JSON
 * default. The constructor parses the current value once and registers a listener, so later pushes
 * rebuild the table through updateConfig. Each query method uses its argument as an exact key into
 * itemMap and returns false, or merge mode 0, for empty or unknown keys. isIpv6First also reads
 * the static downgradeFlag and an A/B switch, so its answer can change without any config update.
 */
package com.valdanor.pinduoduo.basekit.http.dns;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.config5.ConfigChangeListener;
import com.google.gson.annotations.SerializedName;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class IpControlLogic {
    private static final String TAG = "IpControlLogic";
    /**
     * When this configuration key has a value, that value replaces the built-in default below; the
     * listener also uses the key to filter callbacks.
     */
    private static final String KEY_IP_CONTROL_LOGIC_CONFIG = "Network.ip_control_logic_config_key_66100";
    /**
     * Built-in default passed as the fallback to the configuration lookup. The first group of
     * entries forces IPv6 first, turns sync on and ignores the downgrade flag. The next group also
     * forces IPv6 first but turns sync off and yields to the downgrade flag. The last two allow
     * expired results, take IPv6 preference from an A/B key and use merge mode 0. No entry enables
     * shuffle, and both limits equal the field defaults.
     */
    private static final String IP_CONTROL_CONFIG = "{\n"
            + "    \"ipControlItemArrayList\": [\n"
            + "        {\n"
            + "            \"host\": \"dl.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"dl-1.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"dl-2.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"dl-cnc.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"static.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"static-1.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"static-2.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"static-cnc.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cfg.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cfg-1.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cfg-2.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cfg-cnc.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cdl.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cdl-1.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cdl-2.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cdl-cnc.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cd.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cd-1.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cd-2.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"cd-cnc.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"funimg.imgcdn.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": true,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": true,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"api-ipv6.shopapp.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": false,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": false,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"m-ipv6.shopapp-net.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": false,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": false,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"file-ipv6.shopapp.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": false,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": false,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"file-b-ipv6.shopapp.example\",\n"
            + "            \"allowExpiredForHttpDns\": false,\n"
            + "            \"syncForHttpDns\": false,\n"
            + "            \"forceIpv6First\": true,\n"
            + "            \"mergeModeWhenNotIpv6First\": 1,\n"
            + "            \"ignoreDowngrade\": false,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"api.shopapp.example\",\n"
            + "            \"allowExpiredForHttpDns\": true,\n"
            + "            \"syncForHttpDns\": false,\n"
            + "            \"forceIpv6First\": false,\n"
            + "            \"ipv6FirstAbKey\": \"api_pinduoduo_com_enable_ipv6first_new\",\n"
            + "            \"ignoreDowngrade\": false,\n"
            + "            \"mergeModeWhenNotIpv6First\": 0,\n"
            + "            \"shuffle\": false\n"
            + "        },\n"
            + "        {\n"
            + "            \"host\": \"m.shopapp-net.example\",\n"
            + "            \"allowExpiredForHttpDns\": true,\n"
            + "            \"syncForHttpDns\": false,\n"
            + "            \"forceIpv6First\": false,\n"
            + "            \"ipv6FirstAbKey\": \"m_pinduoduo_net_enable_ipv6first_new\",\n"
            + "            \"mergeModeWhenNotIpv6First\": 0,\n"
            + "            \"ignoreDowngrade\": false,\n"
            + "            \"shuffle\": false\n"
            + "        }\n"
            + "    ],\n"
            + "    \"globalFailCountLimit\": 5,\n"
            + "    \"hostFailCountLimit\": 3\n"
            + "}";

    /**
     * Shared by all instances. When it is set, isIpv6First returns false for every item that does
     * not set ignoreDowngrade. This class only reads it.
     */
    public static final AtomicBoolean downgradeFlag = new AtomicBoolean(false);
    public static final AtomicInteger failCount = new AtomicInteger(0);
    public static final ConcurrentHashMap<String, Integer> hostFailCounts = new ConcurrentHashMap<>();

    /**
     * Both defaults match the built-in JSON. updateConfig overwrites them only when the item list
     * parsed as non-null and the value is not negative. A config that omits a limit parses it as
     * 0, so the limit becomes 0.
     */
    public volatile int globalFailLimit = 5;
    public volatile int hostFailLimit = 3;

    /**
     * updateConfig replaces the map as a whole and nothing modifies it afterwards, so the volatile
     * write lets readers see either the old table or the new one, never a half-built one. Keys are
     * the exact host strings from config, so differing case gives a different key.
     */
    public volatile HashMap<String, IpControlItem> itemMap = new HashMap<>();
    public volatile static IpControlLogic instance;

    /**
     * Double-checked locking on the volatile field builds a single instance, whose constructor
     * loads the config.
     */
    public static IpControlLogic getInstance() {
        if (instance == null) {
            synchronized (IpControlLogic.class) {
                if (instance == null) {
                    instance = new IpControlLogic();
                }
            }
        }
        return instance;
    }

    public IpControlLogic() {
        // Loads the stored value, or the built-in JSON when none is returned, before registering
        // for changes. isInit only changes the log line.
        updateConfig(Configuration.getInstance().getConfiguration(KEY_IP_CONTROL_LOGIC_CONFIG, IP_CONTROL_CONFIG), true);
        Configuration.getInstance().registerListener(KEY_IP_CONTROL_LOGIC_CONFIG, new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                // Callbacks for other keys are ignored. A pushed null or empty value keeps the
                // current table, because updateConfig only logs a warning for it.
                if (KEY_IP_CONTROL_LOGIC_CONFIG.equals(key)) {
                    updateConfig(newValue, false);
                }
            }
        });
    }

    /**
     * Returns false for null, empty or unconfigured input.
     */
    public boolean isAllowExpired(@Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            // The argument is the map key, so it matches only when it equals a configured host
            // exactly; a full URL string finds nothing and gives false.
            IpControlItem item = itemMap.get(url);
            if (item != null) {
                return item.allowExpiredForHttpDns;
            }
        }
        return false;
    }

    /**
     * Decides IPv6 preference in three steps: the downgrade flag, then the force flag, then the
     * A/B key; an unknown key or an item with none of these gives false.
     */
    public boolean isIpv6First(@Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            IpControlItem item = itemMap.get(url);
            if (item != null) {
                boolean ignoreDowngrade = item.ignoreDowngrade;
                // The downgrade check runs before the force flag, so it overrides forceIpv6First.
                // With downgradeFlag set, an item with forceIpv6First true and ignoreDowngrade
                // false gives false, while the same item with ignoreDowngrade true gives true.
                if (downgradeFlag.get() && !ignoreDowngrade) {
                    return false;
                }
                if (item.forceIpv6First) {
                    return true;
                }
                // Reached only when force is off. The A/B result for the key decides and is logged
                // together with the current downgrade state; with no key the method falls through
                // to false.
                if (!TextUtils.isEmpty(item.ipv6FirstAbKey)) {
                    boolean ret = AbTest.isTrue(item.ipv6FirstAbKey, false);
                    Logger.i(TAG, "isIpv6First:,ret:%s ,abKey:%s,hasDowngrade:%s", ret, item.ipv6FirstAbKey, downgradeFlag.get());
                    return ret;
                }
            }
        }
        return false;
    }

    /**
     * Returns false for empty or unknown keys.
     */
    public boolean isShuffle(@Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            IpControlItem item = itemMap.get(url);
            if (item != null) {
                return item.shuffle;
            }
        }
        return false;
    }

    /**
     * Returns false for empty or unknown keys.
     */
    public boolean isSyncForHttpDns(@Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            IpControlItem item = itemMap.get(url);
            if (item != null) {
                return item.syncForHttpDns;
            }
        }
        return false;
    }

    /**
     * Returns the configured int without checking it, so a value outside MergeMode's 0 to 2 passes
     * through unchanged. Empty or unknown keys get DEFAULT's 0.
     */
    public int getMergeMode(@Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            IpControlItem item = itemMap.get(url);
            if (item != null) {
                return item.mergeModeWhenNotIpv6First;
            }
        }
        return MergeMode.DEFAULT.getValue();
    }

    /**
     * Builds a new table and swaps it in. A parse failure (any Throwable, caught and logged) or a
     * null item list leaves the previous table and limits untouched.
     */
    public final void updateConfig(@Nullable String ipControlConfig, boolean isInit) {
        try {
            if (!TextUtils.isEmpty(ipControlConfig)) {
                Logger.i(TAG, "init:%s,updateConfig:%s", isInit, ipControlConfig);
                IpControlConfig config = JsonUtils2.fromJson(ipControlConfig, IpControlConfig.class);
                if (config != null && config.ipControlItemArrayList != null) {
                    HashMap<String, IpControlItem> stmp = new HashMap<>();
                    // Null items and items with an empty host are skipped. For duplicate hosts the
                    // later item wins: two entries for one host with shuffle false, then true,
                    // leave shuffle true.
                    for (IpControlItem item : config.ipControlItemArrayList) {
                        if (item != null && !TextUtils.isEmpty(item.host))
                            stmp.put(item.host, item);
                    }
                    itemMap = stmp;
                    // A negative limit keeps the previous value; 0 is accepted.
                    if (config.globalFailCountLimit >= 0)
                        globalFailLimit = config.globalFailCountLimit;
                    if (config.hostFailCountLimit >= 0)
                        hostFailLimit = config.hostFailCountLimit;
                }
            } else {
                // An empty value changes nothing, so the last good table stays in force.
                Logger.w(TAG, "updateConfig is null");
            }
        } catch (Throwable e) {
            Logger.i(TAG, "updateConfig:error:%s", e.getMessage());
        }
    }

    @Keep
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    public static final class IpControlConfig {

        // Null when the JSON has no such array, and updateConfig then ignores the whole document,
        // limits included.
        @SerializedName(value = "ipControlItemArrayList")
        ArrayList<IpControlItem> ipControlItemArrayList;

        // Parsed as 0 when absent, which updateConfig accepts as a limit.
        @SerializedName(value = "globalFailCountLimit")
        int globalFailCountLimit;

        @SerializedName(value = "hostFailCountLimit")
        int hostFailCountLimit;

    }

    /**
     * Policy for one host. Absent booleans parse as false, absent ints as 0, and an absent
     * ipv6FirstAbKey as null, which isIpv6First treats as having no A/B key.
     */
    @Keep
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    public static final class IpControlItem {

        // Used as the itemMap key; items whose host is null or empty are dropped.
        @SerializedName(value = "host")
        public String host;

        // dns是否允许使用过期
        @SerializedName(value = "allowExpiredForHttpDns")
        public boolean allowExpiredForHttpDns;

        // 是否同步dns
        @SerializedName(value = "syncForHttpDns")
        public boolean syncForHttpDns;

        // 是否强制优先使用ipv6 dns
        @SerializedName(value = "forceIpv6First")
        public boolean forceIpv6First;

        // 当强制ipv6first关闭时 是否根据abKey开启ipv6first
        @SerializedName(value = "ipv6FirstAbKey")
        public String ipv6FirstAbKey;

        // 是否忽略顺逆风标示
        @SerializedName(value = "ignoreDowngrade")
        public boolean ignoreDowngrade;

        // 当ipv6不优先时,ipv4和ipv6的排列方式
        @SerializedName(value = "mergeModeWhenNotIpv6First")
        public int mergeModeWhenNotIpv6First;

        // 是否对多个ip shuffle排序
        @SerializedName(value = "shuffle")
        public boolean shuffle;
    }

    /**
     * getMergeMode uses DEFAULT's value as its fallback. Items store the raw int, which matches
     * these constants only by value.
     */
    @Keep
    public enum MergeMode {
        //默认
        DEFAULT(0),
        //ipv4 ipv6交替
        IPV4IPV6IPV4IPV6(1),
        //ipv4 ipv4 ipv4 ipv6组合
        IPV4IPV4IPV4IPV6(2);


        /**
         * The same int that appears in the mergeModeWhenNotIpv6First JSON field.
         */
        private int value;

        MergeMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
