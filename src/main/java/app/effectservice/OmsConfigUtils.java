/*
 * Reads the "video_album.oms_configs" remote configuration as JSON into a MaterialQuery and hands
 * out its queryMaterial URL. getConfigUrl keeps the parsed config in cachedConfig under a
 * class-wide lock and reuses it only while it holds a non-empty URL. Otherwise it parses the
 * configuration again on every call.
 */
package app.effectservice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdanor.pinduoduo.effectservice.plgx.External;

import app.model.MaterialQuery;

public class OmsConfigUtils {

    public static final String TAG = EffectTagUtils.withEffectPrefix("OmsConfigUtils");

    public static MaterialQuery cachedConfig = null;

    /**
     * Returns null when the configuration is empty or its JSON cannot be parsed; parse failures
     * are logged rather than thrown.
     */
    public static MaterialQuery loadConfig() {
        String configJson = External.instance.configuration().getConfiguration("video_album.oms_configs", "");
        External.instance.logger().i(TAG, "configJson :" + configJson);
        if (!TextUtils.isEmpty(configJson)) {
            try {
                MaterialQuery config = new Gson().fromJson(configJson, MaterialQuery.class);
                External.instance.logger().i(TAG, "GeneralConfigSupplier get() success");
                return config;
            } catch (Exception e) {
                External.instance.logger().e(TAG, "GeneralConfigSupplier get() failed", e);
                return null;
            }
        }
        return null;
    }

    public static String getConfigUrl() {
        String url = null;
        synchronized (OmsConfigUtils.class) {
            // A missing config or an empty queryMaterial forces a reload, so a config without a
            // URL is never treated as a cached hit.
            if (cachedConfig == null || TextUtils.isEmpty(cachedConfig.queryMaterial)) {
                cachedConfig = loadConfig();
                if (cachedConfig != null && !TextUtils.isEmpty(cachedConfig.queryMaterial)) {
                    url = cachedConfig.queryMaterial;
                }
            } else {
                url = cachedConfig.queryMaterial;
            }
        }
        return url;
    }


}
