/*
 * Starts Titan inside the app's titan process. The init framework calls shouldInit, which accepts
 * only a process named after the package with a :titan suffix. onAppInit then runs initTitan once,
 * which builds the config with NetworkConfigHelper and registers a connection listener that
 * records the local socket address. In the main process, initTitan also connects foreground
 * changes to AppVisibilityListener.
 */
package com.valdanor.kuaituantuan.network;

import android.app.PddActivityThread;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.info.KttAppInfo;
import com.valdanor.basiccomponent.titan.ConnectionStatusChangeListener;
import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.aidl.TitanNetworkConfig;
import com.valdanor.core.log.Logger;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.ProcessInit;
import com.valdanor.kuaituantuan.common.init.AppInit;
import com.valdanor.kuaituantuan.common.init.IAppInit;
import com.valdanor.kuaituantuan.common.utils.ProcessUtils2;
import app.foundation.Foundation;

import titan.TitanAppDelegateImpl;
import titan.TitanReporterImpl;

public class TitanInit extends ProcessInit {
  /**
   * isTitanProcess compares against this suffix, so package com.a expects the process name
   * com.a:titan.
   */
  public static String titanProcessSuffix = "titan";
  /**
   * Set only at the end of initTitan, so later calls return at once.
   */
  public static boolean initialized;

  public static String packageName;
  public static String processName;

  public static void initTitan(@NonNull Context context) {
    if (initialized) {
      return;
    }
    Log.i("TitanInit", "titan init start");
    try {
      TitanNetworkConfig authConfig = NetworkConfigHelper.buildTitanNetworkConfig(context);
      Titan.init(context.getApplicationContext(), authConfig, null, new TitanAppDelegateImpl(), new TitanReporterImpl());
    } catch (Exception e) {
      Log.e("TitanInit", "titan init error: " + e);
    }
    // Registration comes after the try block, so it runs whether or not Titan.init threw.
    Titan.registerConnectionStatusChangeListener(new ConnectionStatusChangeListener() {
      @Override
      public void onConnectionChanged(int status) {
        Log.i("TitanInit", "onConnectionChanged, status:%d", status);
      }

      @Override
      public void onLocalSocketChanged(String localIp, int localPort) {
        // The long-link local address is saved in KttAppInfo, with the port stored as a string.
        KttAppInfo.setLongLinkLocalIp(localIp);
        KttAppInfo.setLongLinkLocalPort(String.valueOf(localPort));
        Log.i("TitanInit", "new local ip and port: " + localIp + ":" + localPort);
      }
    });
    // Foreground tracking is set up only in the main process, which starts as foreground true
    // until the listener reports otherwise.
    if (ProcessUtils2.isMainProcess()) {
      Foundation.getInstance().getTools().addForegroundListener(new AppVisibilityListener());
      NetworkConfigHelper.setForeground(true);
    }
    initialized = true;
    Log.i("TitanInit", "titan init success");
  }


  /**
   * 判断当前进程是否为 包名:titan 进程
   */
  public static boolean isTitanProcess(@NonNull Context context) {
    // Also stores both names in the static processName and packageName fields; if either name is
    // empty it is logged and the process is treated as not titan.
    processName = PddActivityThread.currentProcessName();
    packageName = context.getPackageName();
    if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(processName)) {
      Logger.e("TitanInit", "packageName:%s, processName:%s", packageName, processName);
      return false;
    }
    return processName.equals(packageName + ":" + titanProcessSuffix);
  }

  @AppInit
  public TitanInit() {}

  @Override
  public void onAppInit(@NonNull Context context) {
    initTitan(context);
  }

  @Override
  public boolean shouldInit(String processName, @NonNull Context context, boolean isMainProcess) {
    // Ignores the processName and isMainProcess arguments and decides from the context alone.
    return isTitanProcess(context);
  }

  @Override
  public IAppInit.Priority getPriority() {
    return IAppInit.Priority.priority_1;
  }
}
