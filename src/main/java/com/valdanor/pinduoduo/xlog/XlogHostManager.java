/*
 * Holds the report host and the log-upload host in static volatile fields, starting from built-in
 * defaults. Constructing the manager applies the JSON stored under the config key, or an inline
 * JSON default when the key has no value, and registers a listener so each later config change
 * runs updateConfig again. Because the fields are static, every instance and both getters see the
 * latest values process-wide. getInstance creates one shared instance lazily.
 */
package com.valdanor.pinduoduo.xlog;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config5.ConfigChangeListener;
import com.google.gson.annotations.SerializedName;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

public class XlogHostManager {
    private static final String TAG = "XlogHostManager";
    private static final String CONFKEY_XLOG_REPORT_HOST_CONFIG = "xlog.xlog_report_host_config";

    @NonNull
    public static volatile String reportHost = "report.example";
    public static volatile String logUploadHost = "log.example";
    public static volatile XlogHostManager instance;

    public XlogHostManager() {
        //init config
        updateConfig(Configuration.getInstance().getConfiguration(CONFKEY_XLOG_REPORT_HOST_CONFIG, "{\n" +
                "\"xlogReportHost\":\"report.example\",\n" +
                "\"logUploadHost\":\"log.example\"\n" +
                "}"), true);

        Configuration.getInstance().registerListener(CONFKEY_XLOG_REPORT_HOST_CONFIG, new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                updateConfig(newValue, false);
            }
        });

    }

    /**
     * Null or empty input is ignored. A parsed model only overwrites a host whose new value is
     * non-empty, so a config such as {"logUploadHost":""} leaves both hosts as they were. JSON
     * errors are logged and swallowed.
     */
    public final void updateConfig(@Nullable String value, boolean init) {
        try {
            if (!TextUtils.isEmpty(value)) {
                XlogHostModel xlogHostModel = JsonUtils2.fromJson(value, XlogHostModel.class);
                if (xlogHostModel != null) {
                    if (!TextUtils.isEmpty(xlogHostModel.xlogReportHost)) {
                        reportHost = xlogHostModel.xlogReportHost;
                    }
                    if (!TextUtils.isEmpty(xlogHostModel.logUploadHost)) {
                        logUploadHost = xlogHostModel.logUploadHost;
                    }
                }
                Logger.i(TAG, "updateConfig:%s ,init:%s", value, init);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "updateConfig error:%s", e.getMessage());
        }
    }

    public static XlogHostManager getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to other threads.
        if (instance == null) {
            synchronized (XlogHostManager.class) {
                if (instance == null) {
                    instance = new XlogHostManager();
                }
            }
        }
        return instance;
    }

    @Keep
    public static class XlogHostModel {
        @SerializedName("xlogReportHost")
        String xlogReportHost;
        @SerializedName("logUploadHost")
        String logUploadHost;
    }

    @NonNull
    public String getLogUploadHost() {
        return logUploadHost;
    }

    @NonNull
    public String getReportHost() {
        return reportHost;
    }
}
