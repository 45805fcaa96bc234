package com.valdanor.basiccomponent.titan;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.aidl.TitanNetworkConfig;
import com.valdanor.basiccomponent.titan.api.TitanApiCall;
import com.valdanor.basiccomponent.titan.api.TitanApiCallBack;
import com.valdanor.basiccomponent.titan.api.TitanApiRequest;
import com.valdanor.basiccomponent.titan.client.TitanServiceRemoteProxy;
import com.valdanor.basiccomponent.titan.push.ITitanPushHandler;
import com.valdanor.basiccomponent.titan.push.TitanPushDispatcher;
import com.valdanor.core.log.Logger;

import app.util2.ProcessUtils2;

/**
 * 长连接的入口：保存接入方交入的代理与上报器，连接相关的调用交给 {@link TitanServiceRemoteProxy}
 * （它绑定 titan 进程中的长连接服务），推送按 bizType 经 {@link TitanPushDispatcher} 分发，
 * 接口请求经 {@link TitanApiCall} 发送（长连接不可用时由调用方改走 HTTP）。
 */
public final class Titan {
    private static final String TAG = "Titan";
    private static final String TITAN_PROCESS_SUFFIX = ":titan";

    @NonNull
    private static volatile ITitanAppDelegate sAppDelegate = ITitanAppDelegate.PLACE_HOLDER;
    @NonNull
    private static volatile ITitanReporter sReporter = ITitanReporter.PLACEHOLDER_REPORTER;
    @NonNull
    private static volatile ITitanDowngradeConfigListener sDowngradeConfigListener = ITitanDowngradeConfigListener.PLACEHOLDER_LISTENER;
    private static volatile boolean sHasInit;
    @Nullable
    private static volatile Context sContext;

    private Titan() {
    }

    public static synchronized void init(@NonNull Context context, @NonNull TitanNetworkConfig netConfig,
                                         @Nullable ITitanDowngradeConfigListener downgradeConfigListener,
                                         @Nullable ITitanAppDelegate appDelegate, @Nullable ITitanReporter reporter) {
        sContext = context.getApplicationContext();
        if (appDelegate != null) {
            sAppDelegate = appDelegate;
        }
        if (reporter != null) {
            sReporter = reporter;
        }
        if (downgradeConfigListener != null) {
            sDowngradeConfigListener = downgradeConfigListener;
        }
        String processName = processName(context);
        TitanServiceRemoteProxy proxy = TitanServiceRemoteProxy.getInstance();
        proxy.setIsMainProcess(context.getPackageName().equals(processName));
        proxy.init(context, netConfig, sDowngradeConfigListener.getTitanDowngradeConfig(), processName);
        sHasInit = true;
        Logger.i(TAG, "init done, process:%s", processName);
    }

    public static boolean hasInit() {
        return sHasInit;
    }

    public static boolean isInTitanProcess() {
        Context context = sContext;
        String name = processName(context);
        return name != null && name.endsWith(TITAN_PROCESS_SUFFIX);
    }

    @NonNull
    public static ITitanAppDelegate getAppDelegate() {
        return sAppDelegate;
    }

    @NonNull
    public static ITitanReporter getReporter() {
        return sReporter;
    }

    @NonNull
    public static ITitanDowngradeConfigListener getTitanDowngradeConfigListener() {
        return sDowngradeConfigListener;
    }

    @NonNull
    public static TitanServiceRemoteProxy getServiceProxy() {
        return TitanServiceRemoteProxy.getInstance();
    }

    public static void registerConnectionStatusChangeListener(@NonNull ConnectionStatusChangeListener listener) {
        getServiceProxy().registerConnectionStatusChangeListener(listener);
    }

    /**
     * @return 处理者 id
     */
    public static int registerTitanPushHandler(int bizType, @NonNull ITitanPushHandler handler) {
        return TitanPushDispatcher.registerHandler(bizType, handler);
    }

    public static void unregisterAllTitanPushHandler(int bizType) {
        TitanPushDispatcher.unregisterAllHandler(bizType);
    }

    public static void onForeground(boolean foreground) {
        getServiceProxy().setForeground(foreground);
    }

    public static void onAppInfoChange() {
        getServiceProxy().onAppinfoChange();
    }

    public static int getLonglinkStatus() {
        return getServiceProxy().getLonglinkStatus();
    }

    public static void startApi(@NonNull TitanApiRequest request, @Nullable TitanApiCallBack callBack) {
        TitanApiCall.newCall(request).enqueue(callBack);
    }

    @Nullable
    private static String processName(@Nullable Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        if (context != null) {
            String name = ProcessUtils2.getCurrentProcessName(context);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return context != null ? context.getPackageName() : null;
    }
}
