package com.valdanor.pinduoduo.basekit.http.dns;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;

import app.config5.ConfigChangeListener;

/**
 * Holds the current {@link DnsConfigInfo}, parsed from the remote config and replaced when the
 * config changes. Null while no config is given.
 */
public class DNSConfig {
    private static final String TAG = "DNSConfig";
    static final String KEY_HTTP_DNS_CONFIG = "Network.http_dns_config";

    @Nullable
    private volatile DnsConfigInfo info;

    public DNSConfig() {
        info = parse(Configuration.getInstance().getConfiguration(KEY_HTTP_DNS_CONFIG, ""));
        Configuration.getInstance().registerListener(KEY_HTTP_DNS_CONFIG, new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                if (KEY_HTTP_DNS_CONFIG.equals(key)) {
                    info = parse(newValue);
                }
            }
        });
    }

    @Nullable
    public DnsConfigInfo getInfo() {
        return info;
    }

    @Nullable
    private static DnsConfigInfo parse(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, DnsConfigInfo.class);
        } catch (Exception e) {
            Logger.e(TAG, "parse dns config failed", e);
            return null;
        }
    }
}
