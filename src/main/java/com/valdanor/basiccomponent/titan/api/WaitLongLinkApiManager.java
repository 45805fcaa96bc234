/*
 * Decides, per request URL, whether an API call should wait for the long link. The answer is true
 * only when an A/B flag is on and the URL's path matches an entry in a configured list. A lazily
 * created singleton reads the flag and the list in its constructor and registers listeners that
 * refresh them later. Both values live in static volatile fields, so reads in enableWaitLongLink
 * see the most recent update without locking.
 */
package com.valdanor.basiccomponent.titan.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.util.UrlUtils;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.ArrayList;
import java.util.List;

import app.exp.callback.ABChangeListener;

import app.config5.ConfigChangeListener;

public class WaitLongLinkApiManager {

    private static final String TAG = "WaitLongLinkApiManager";
    /**
     * volatile is required for the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    private static volatile WaitLongLinkApiManager sIntance = null;
    private static final String ABTEST_KEY_FOR_WAITLONGLINKAPI = "ab_enable_api_wait_longLink_60800";
    private static final String CONFIG_KEY_FOR_WAITLONGLINKAPI = "titan.api_wait_longlink_config";

    /**
     * The list is always swapped for a new reference, never changed in place, so a reader sees
     * either the old list or the new one.
     */
    private static volatile List<String> enableWaitLongLinkApiList = new ArrayList<>();
    private static volatile boolean enableWaitLongLinkApi = false;

    private WaitLongLinkApiManager() {
        enableWaitLongLinkApi = AbTest.instance().isFlowControl(ABTEST_KEY_FOR_WAITLONGLINKAPI, false);
        Logger.i(TAG, "init enableWaitLongLinkApi:%s", enableWaitLongLinkApi);
        AbTest.instance().addAbChangeListener(new ABChangeListener() {
            @Override
            public void onABChanged() {
                // Re-reads the flag on every A/B change; if the flag is off, enableWaitLongLink
                // returns false whatever the list holds.
                enableWaitLongLinkApi = AbTest.instance().isFlowControl(ABTEST_KEY_FOR_WAITLONGLINKAPI, false);
                Logger.i(TAG, "update enableWaitLongLinkApi:%s", enableWaitLongLinkApi);
            }
        });

        String config = Configuration.getInstance().getConfiguration(CONFIG_KEY_FOR_WAITLONGLINKAPI, "");
        // Loads the current config once before the listener is registered, so a change between the
        // two steps can still be caught by the listener.
        updateConfig(config, true);
        Configuration.getInstance().registerListener(CONFIG_KEY_FOR_WAITLONGLINKAPI, new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                // Ignores notifications for any other key.
                if (TextUtils.equals(CONFIG_KEY_FOR_WAITLONGLINKAPI, key)) {
                    updateConfig(newValue, false);
                }
            }
        });

    }

    public static WaitLongLinkApiManager getInstance() {
        if (sIntance == null) {
            synchronized (WaitLongLinkApiManager.class) {
                if (sIntance == null) {
                    sIntance = new WaitLongLinkApiManager();
                }
            }
        }
        return sIntance;
    }

    private void updateConfig(String config, boolean isInit) {
        try {
            Logger.i(TAG, "isInit:%s,updateConfig:%s", isInit, config);
            // An empty or null config keeps the previous list, so pushing an empty value does not
            // clear it.
            if (!TextUtils.isEmpty(config)) {
                enableWaitLongLinkApiList = JsonUtils2.parseList(config, String.class);
            }
        } catch (Throwable e) {
            // A parse failure resets the list to empty, so no path matches until a valid config
            // arrives.
            enableWaitLongLinkApiList = new ArrayList<>();
            Logger.e(TAG, "e:%s", e.getMessage());
        }
    }

    public boolean enableWaitLongLink(String url) {
        // A null or empty URL, or the flag being off, returns false without parsing the URL.
        if (enableWaitLongLinkApi && !TextUtils.isEmpty(url)) {
            String apiPath = UrlUtils.getPathFromUrl(url);
            return UrlUtils.isApiMatch(apiPath, enableWaitLongLinkApiList);
        }
        return false;
    }

}
