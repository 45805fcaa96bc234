/*
 * Refreshes the cached Wi-Fi details whenever connectivity changes. onAppInit registers a receiver
 * for the connectivity broadcast, and each change it reports runs onNetworkChanged, which acts
 * only while the app is in the foreground.
 */
package com.valdanor.kuaituantuan.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.info.WifiInfoHolder;
import com.valdanor.im.app.AppLifecycleManager;
import com.valdanor.im.common.utils.NetStatusUtils;
import com.valdanor.kuaituantuan.common.base.ProcessInit;
import com.valdanor.kuaituantuan.common.init.AppInit;
import com.valdanor.kuaituantuan.common.init.IAppInit;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import apm.file.SensitiveApiGuard;

import org.jetbrains.annotations.NotNull;

public class NetworkStatusInit extends ProcessInit {
  @Override
  public void onAppInit(@NonNull @NotNull Context context) {
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    // The lambda captures this context, so every later change is handled against it.
    context.registerReceiver(new NetWorkStatusChangedReceiver((status, extras) -> onNetworkChanged(context, status, extras)), filter);
  }

  public static void onNetworkChanged(Context context, int status, Bundle extras) {
    if (!AppLifecycleManager.get().isAppForeground()) {
      return;
    }
    // Wi-Fi connection info is read only after the privacy_has_authorized flag is true, and only
    // through SensitiveApiGuard; the signal level below is updated in either case.
    if (MMKV.getGlobalConfig().readBoolean("privacy_has_authorized", false)) {
      WifiManager wifiManager = (WifiManager) SensitiveApiGuard.getSystemServiceByName(context.getApplicationContext(), Context.WIFI_SERVICE);
      if (wifiManager != null) {
        WifiInfoHolder.getInstance().setWifiInfo(SensitiveApiGuard.getConnectionInfo(wifiManager));
      }
    }
    WifiInfoHolder.getInstance().setSignalLevel(NetStatusUtils.getNetType(context));
  }

  @AppInit
  public NetworkStatusInit() {}

  @Override
  public IAppInit.Priority getPriority() {
    // Ranks this task at priority_2 among the app init tasks, while TitanInit uses priority_1.
    return IAppInit.Priority.priority_2;
  }
}
