/*
 * Installs the remote config SDK with a listener that supplies what the SDK asks the host app for:
 * push delivery through Titan, the user id, a key-value store per config name, gray-release
 * switches and the app identity. Once the listener is installed, the SDK's debug flag is set from
 * the app's debug state. The config source held by the SDK instance is then handed to the Retrofit
 * client, so network code can read remote config through it.
 */
package com.valdanor.kuaituantuan.remoteconfig;

import android.util.Log;

import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.push.ITitanPushHandler;
import com.valdanor.basiccomponent.titan.push.TitanPushMessage;
import com.valdanor.kuaituantuan.env.app.AppGlobals;
import com.valdanor.kuaituantuan.env.app.AppContextProvider;
import com.valdanor.kuaituantuan.network.retrofit.RetrofitClient;
import com.valdanor.pinduoduo.arch.config.mango.MangoConfigListener;
import com.valdanor.pinduoduo.arch.foundation.function.GsonProvider;
import com.valdanor.pinduoduo.arch.foundation.util.Providers;

import ext.lib.config.remote.api.ConfigSdk;

import java.util.Map;

/**
 * @Description 云控配置初始化
 */
public class RemoteConfigManager {
    public static void init() {
        ConfigSdk.init(new MangoConfigListener() {
            @Override
            public void onCmtReport(long timestamp, Map<String, String> stringMap, Map<String, Long> longMap) {
                Log.i("Ktt.RemoteConfigManager", "KttApplication cmtReport");
            }

            @Override
            public void registerPushHandler(final int bizType, final MangoConfigListener.MangoPushCallback callback) {
                // Each bizType the SDK asks for gets its own Titan handler, which forwards the
                // message body and biz type to the SDK's callback.
                Titan.registerTitanPushHandler(bizType, new ITitanPushHandler() {
                    @Override
                    public boolean handleMessage(TitanPushMessage titanPushMessage) {
                        boolean success = false;
                        // The handler returns true only when both the message and the callback are
                        // present. Otherwise it returns false and forwards nothing.
                        if (titanPushMessage != null && callback != null) {
                            callback.onPushMessage(titanPushMessage.msgBody, titanPushMessage.bizType);
                            return true;
                        }
                        return success;
                    }
                });
            }

            @Override
            public String getUid() {
                return AppContextProvider.getUid();
            }

            @Override
            public GsonProvider<com.valdanor.pinduoduo.arch.config.mango.KeyValueStore> createStore(final String configName,
                                                                                                  final boolean justConfig) {
                // The RemoteConfigStore is not built here. It is built only when get() is called,
                // from the configName and justConfig captured in this call, and the provider is
                // wrapped by Providers.memoize.
                return Providers.memoize(
                        new GsonProvider<com.valdanor.pinduoduo.arch.config.mango.KeyValueStore>() {
                            @Override
                            public com.valdanor.pinduoduo.arch.config.mango.KeyValueStore get() {
                                return new com.valdanor.kuaituantuan.remoteconfig.RemoteConfigStore(configName, justConfig);
                            }
                        }
                );
            }

            @Override
            public boolean isGrayEnabled() {
                // Both gray switches read the same AB key, defaulting to false, so they always
                // turn on and off together.
                return ConfigSdk.getInstance().getAbBoolean("ab_ktt_0123", false);
            }

            @Override
            public boolean isGrayReportEnabled() {
                return ConfigSdk.getInstance().getAbBoolean("ab_ktt_0123", false);
            }

            @Override
            public MangoConfigListener.MangoAppInfo getAppInfo() {
                return new MangoConfigListener.MangoAppInfo("07502", "075", "kuaituantuan_Android");
            }
        });

        ConfigSdk.setDebug(AppGlobals.isDebug());
        RetrofitClient.setConfigSource(ConfigSdk.getInstance().getConfigSource());
    }
}
