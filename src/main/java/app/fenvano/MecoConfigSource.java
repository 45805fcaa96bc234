/*
 * Answers the ExperimentConfig queries. The flow-control and Monika calls read RemoteConfig
 * directly, while getConfig and registerListener go through Configuration with keys prefixed by
 * meco. Errors are pushed to the crash utility's error info.
 */
package app.fenvano;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.core.config.Configuration;
import com.valdanor.kuaituantuan.common.utils.CrashUtils;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;

import app.config5.ConfigChangeListener;
import app.mecoconfig.ConfigListener;
import app.options.ExperimentConfig;

import java.util.HashMap;
import java.util.Map;

public class MecoConfigSource implements ExperimentConfig {

    /**
     * Maps each caller listener to the wrapper that is passed to Configuration; registering the
     * same listener again replaces its map entry.
     */
    public final Map<ConfigListener, ConfigChangeListener> listeners = new HashMap<>();

    @Override
    public boolean isMonikaFlowControl(String key, boolean defaultValue) {
        PLog.i("Ktt.Meco.MockMecoConfigSource", "isMonikaFlowControl key:" + key);
        return RemoteConfig.getInstance().isFeatureEnabled(key, defaultValue);
    }

    @Override
    public String getMonikaExpValue(String key, String defaultValue) {
        PLog.i("Ktt.Meco.MockMecoConfigSource", "getMonikaExpValue key:" + key);
        return RemoteConfig.getInstance().getStringOrDefault(key, defaultValue);
    }

    @Override
    public void registerListener(String key, ConfigListener listener) {
        if (!TextUtils.isEmpty(key) && (listener != null)) {
            // The wrapper passes only the new value on; the changed key and the old value are
            // dropped.
            ConfigChangeListener configListener = new ConfigChangeListener() {
                @Override
                public void onConfigChanged(@Nullable String key, @Nullable String oldValue,
                    @Nullable String newValue) {
                    listener.onUpdate(newValue);
                }
            };
            listeners.put(listener, configListener);
            // Registered under the prefixed key, e.g. webview_opt becomes meco.webview_opt, the
            // same form that getConfig reads.
            Configuration.getInstance().registerListener(prefixKey(key), configListener);
        } else {
            PLog.w("Ktt.Meco.MockMecoConfigSource", "registerListener: args can not be null");
        }
    }

    @Override
    public String getConfig(String key, String defaultValue) {
        // Reads meco.<key>, so keys here share the namespace that registerListener watches.
        String config = Configuration.getInstance().getConfiguration(prefixKey(key), defaultValue);
        PLog.d("Ktt.Meco.MockMecoConfigSource", "getConfig, key " + key + ", val " + config);
        return config;
    }

    @Override
    public boolean isFlowControl(String key, boolean defaultValue) {
        PLog.w("Ktt.Meco.MockMecoConfigSource", "isFlowControl key:" + key);
        return RemoteConfig.getInstance().isFeatureEnabled(key, defaultValue);
    }

    /**
     * Plain string concatenation, so a null key becomes meco.null.
     */
    public static String prefixKey(String originKey) {
        return "meco." + originKey;
    }

    @Override
    public void onError(Throwable e) {
        CrashUtils.INSTANCE.pushErrorInfo(e);
    }
}
