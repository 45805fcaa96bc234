/*
 * Loads settings from a companion package's content provider when the class is first loaded, and
 * exposes them as typed lookups. The static block runs HtjBridgeInitializer, which calls reinit to
 * create an empty ConfigStore and the provider Uri, then calls setup. setup checks the companion's
 * signing, asks the provider whether to trigger a one-time activation, and loads the debug config
 * JSON into the store. Later calls read that store: cur_env.server_type 1 means isHtjEnv and 2
 * means isStageEnv, and in the first case wrapContext reports the companion's package name.
 */
package com.valdanor.pinduoduo.bridge;

import android.app.PddActivityThread;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class HtjBridge {

    static {
        // The static fields below have no initializers; an initializer placed after this block
        // would run later and overwrite what init assigned.
        HtjBridgeInitializer.init();
    }

    public static ConfigStore configStore;

    public static Uri bridgeUri;

    public static void init() {
        // Each call replaces the store, discarding any loaded values.
        configStore = new ConfigStore();
        bridgeUri = Uri.parse("content://com.valdanor.hutaojie.bridge");
    }

    public static String getInstallToken() {
        return getString("common.install_token");
    }

    public static void setup(Context context,boolean coldBoot) {
        // When the check fails nothing is loaded, so the store stays empty and isReady returns
        // false.
        if(!SignatureChecker.verifySignature(context,coldBoot)){
            return;
        }
        boolean toastOnce = false;
        String currentProcessName = PddActivityThread.currentProcessName();
        String demoName = context.getPackageName();
        // The main process is the one whose name equals the package name; the provider receives
        // this flag.
        boolean isMainProcess = TextUtils.equals(currentProcessName, demoName);

        Bundle data = new Bundle();
        data.putBoolean("is_main_process",isMainProcess);
        Bundle result = null;
        try {
            // A failing call is swallowed and treated like no result, which leaves toastOnce
            // false.
            result = context.getContentResolver().call(bridgeUri, "support_htq_data", null, data);
        } catch (Exception ignore) {
        }

        if (result != null) {
            toastOnce = result.getBoolean("start_up.support_htq_one_time_activation", false);
        }

        if (toastOnce) {
            BridgeServiceHolder.getInstance().activateOnce();

        }

        // Runs whether or not activation was triggered.
        loadDebugConfig(context);
    }

    public static boolean isHtjEnv() {
        // A missing or non-numeric value reads as 0, so neither environment check matches.
        return getInt("cur_env.server_type") == 1;
    }

    public static boolean isStageEnv() {
        return getInt("cur_env.server_type") == 2;
    }

    public static class BridgeContext extends ContextWrapper {

        public BridgeContext(Context base) {
            super(base);
        }

        @Override
        public String getPackageName() {
            return "com.valdanor.hutaojie";
        }
    }

    public static void loadDebugConfig(Context context) {
        try {
            Bundle result = context.getContentResolver().call(bridgeUri, "getDebugConfig", null, null);
            if (result == null) {
                return;
            }
            Serializable data = result.getSerializable("data");
            if (data == null) {
                return;
            }
            if (data instanceof String) {
                String reflashData = result.getString("data");
                new StringBuilder().append("reflashData get values: ").append(reflashData);
                // A string payload is a full JSON document that replaces all current values.
                configStore.clear();
                configStore.loadJson(reflashData);
            } else if (data instanceof Map) {
                // Old-style map payloads only mark the bridge as an old version; existing values are kept.
                configStore.loadJson("{\n" +
                        "  \"htj\": {\n" +
                        "    \"old_version\": 1\n" +
                        "  }\n" +
                        "}");
            }
        } catch (Exception ignore) {
        }
    }

    public static void reinit() {
        init();
    }

    public static Context wrapContext(Context context) {
        if (isHtjEnv()) {
            return new BridgeContext(context);
        }
        return context;
    }

    public static Boolean getBoolean(String key, boolean defaultValue) {
        return configStore.getBoolean(key, defaultValue);
    }

    public static int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        return configStore.getInt(key, defaultValue);
    }

    public static String getString(String key) {
        return configStore.getString(key);
    }


    public static boolean isReady() {
        // Needs at least one loaded value and an enabled service; with the no-op service only the
        // first condition decides.
        return !configStore.isEmpty() && BridgeServiceHolder.getInstance().isEnabled();
    }
}
