/*
 * Supplies looper-monitor settings through the LooperHost interface. The config is parsed from the
 * remote ab_start_looper_monitor JSON, and monitoring is enabled only while the app is in the
 * foreground. setPrinter hands the printer to MessageLoggingHook together with this host, and
 * foreground changes are forwarded to the listeners that are added.
 */
package com.valdanor.kuaituantuan.papm;

import android.util.Printer;

import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.utils.RemoteConfigUtils;

import app.apm.looper.AppStateListener;
import app.apm.looper.LooperHost;
import app.apm.looper.MessageLoggingHook;
import app.apm.looper.MonitorConfig;
import app.foundation.AppTools;
import app.foundation.Foundation;

public class LooperMonitorConfigProvider implements LooperHost {

    @Override
    public MonitorConfig getConfig() {
        String abValue = RemoteConfigUtils.getConfig("ab_start_looper_monitor", "");
        MonitorConfig config = JsonUtils.fromJson(abValue, MonitorConfig.class);
        // Logs the raw remote value beside the re-serialized config, so any difference between the
        // two shows what parsing produced.
        Log.i("LooperMonitorCallbackImpl", "abValue:%s, config:%s", abValue, JsonUtils.toJson(config));
        return config;
    }

    @Override
    public boolean isEnabled() {
        // The state is read on each call, so the answer follows the current foreground state.
        return Foundation.getInstance().getTools().isForeground();
    }

    @Override
    public void setPrinter(Printer printer) {
        MessageLoggingHook.installPrinter(this, printer);
    }

    @Override
    public void addAppStateListener(AppStateListener listener) {
        if (listener == null)
            return;

        // Each call adds its own wrapper, mapping true to onAppFront and false to onAppBackground.
        Foundation.getInstance().getTools().addForegroundListener(new AppTools.ForegroundListener() {
            @Override
            public void onForegroundChanged(boolean foreground) {
                if (foreground) {
                    listener.onAppFront();
                } else {
                    listener.onAppBackground();
                }
            }
        });
    }
}
