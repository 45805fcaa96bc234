/*
 * Static entry point that wires the messaging SDK into the app process. init registers a Titan
 * push handler for each of two business types, hooks process foreground and background changes,
 * and schedules a heartbeat every 15 seconds after a 1-second delay. Coming to the foreground
 * calls startSync, which asks SyncService for two lists of sync types; going to the background
 * tells the MsgSDK instance of each configured identifier. Per-sid message listeners live in a map
 * so each sid is bound once, and logout drops them and clears the lifecycle hook so a later init
 * can install it again.
 */
package com.valdanor.im.sdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.push.ITitanPushHandler;
import com.valdanor.im.app.AppLifecycleListener;
import com.valdanor.im.app.AppLifecycleManager;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.im.sdk.pdd_main.config.sub.IConfig;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.sync.SyncService;

import app.info.LoginSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ImClient {
    private static final String TAG = "ImClient";
    private static final int TITAN_BIZ_TYPE_CUSTOMER = 230002;
    private static final int TITAN_BIZ_TYPE_GROUP = 230007;

    /**
     * One worker thread, so heartbeat ticks run one at a time and never on the main thread.
     */
    private static final ScheduledExecutorService sScheduledService = Executors.newScheduledThreadPool(1);

    // 讯息同步Type列表
    private static final List<Integer> sSyncTypeList = Arrays.asList(new Integer[]{11, 3, 4});
    /**
     * Synced before sSyncTypeList on every startSync call.
     */
    private static final List<Integer> sKttSyncTypeList = Arrays.asList(new Integer[]{10, 1});
    /**
     * A non-null value marks that type as registered; logout leaves both handlers set, so they
     * stay registered and a later init reuses them.
     */
    private static ITitanPushHandler sGroupTitanPushHandler;
    private static ITitanPushHandler sCustomerTitanPushHandler;
    /**
     * Null means no lifecycle hook is installed; logout sets it back to null so
     * registerAppLifecycleListener can run again.
     */
    private static AppLifecycleListener sAppLifecycleListener;
    /**
     * Keyed by sid and guarded by the class lock, since register, unregister and logout are all
     * static synchronized.
     */
    private static final Map<String, MessageEventListener> sMessageEventListenerMap = new HashMap<>();

    /**
     * Initializes this class.
     */
    public static void init(Context context) {
        Log.i(TAG, "init");

        registerTitanBizType();
        registerAppLifecycleListener();

        // 每15秒执行一次
        sScheduledService.scheduleAtFixedRate(() -> heartbeat(), 1, 15, TimeUnit.SECONDS);
    }

    private static void heartbeat() {
        // Login is checked on each tick, so the task keeps running while logged out but sends no
        // heartbeat.
        if (LoginSession.isLoggedIn()) {
            ImServices.getConvService().heartbeat(TAG, null);
        }
    }

    /**
     * Each business type gets its own handler instance, although both hand every push body to
     * SyncService in the same way.
     */
    private static void registerTitanBizType() {
        // !!! 不要重复注册 !!!
        if (sGroupTitanPushHandler == null) {
            sGroupTitanPushHandler = new TitanPushHandler();
            Titan.registerTitanPushHandler(TITAN_BIZ_TYPE_GROUP, sGroupTitanPushHandler);
        }

        if (sCustomerTitanPushHandler == null) {
            sCustomerTitanPushHandler = new TitanPushHandler();
            Titan.registerTitanPushHandler(TITAN_BIZ_TYPE_CUSTOMER, sCustomerTitanPushHandler);
        }
    }

    /**
     * src is only logged and does not change what is synced.
     */
    public static void startSync(String src) {
        Log.i(TAG, "startSync, src:%s", src);
        SyncService.getInstance().sync(sKttSyncTypeList);
        SyncService.getInstance().sync(sSyncTypeList);
    }

    public static boolean isLogin() {
        return LoginSession.isLoggedIn();
    }

    /**
     * The argument is passed as a session id, the SDK resolves that session's own uid, and the two
     * are compared; TextUtils.equals counts two nulls as equal.
     */
    public static boolean isMyself(String uid) {
        return TextUtils.equals(uid, getUid(uid));
    }

    public static String getUid(String sid) {
        return PddImSdkUtils.getSelfUid(sid);
    }

    @WorkerThread
    public static synchronized void logout() {
        // Listeners come off all three message services first, then the lifecycle hook and the sid
        // map, and MsgSDK.logout runs last.
        PddImSdkUtils.getGroupMessageService().removeAllEventListener();
        PddImSdkUtils.getSingleMessageService().removeAllEventListener();
        PddImSdkUtils.getCustomerMessageService().removeAllEventListener();
        AppLifecycleManager.get().removeListener(sAppLifecycleListener);
        // Emptying the map lets registerMessageEventListener bind each sid again after the next
        // login.
        sMessageEventListenerMap.clear();
        sAppLifecycleListener = null;
        MsgSDK.logout();
    }

    private static synchronized void registerAppLifecycleListener() {
        // Stops repeated init calls from adding the app observer and the listener a second time.
        if (sAppLifecycleListener != null) {
            return;
        }

        AppLifecycleManager.get().addListener(sAppLifecycleListener, true);
        sAppLifecycleListener = new AppLifecycleListener() {
            @Override
            public void onForeground() {
                Log.i(TAG, "registerAppLifecycleListener onForeground");
                startSync("onForeground");
            }

            @Override
            public void onBackground() {
                Log.i(TAG, "registerAppLifecycleListener onBackground");
                // One MsgSDK instance per config identifier, each told that the app went to the
                // background.
                for (IConfig config : GlobalConfig.get().getAllConfigList()) {
                    MsgSDK.getInstance(config.getIdentifier()).onEnterBackground();
                }
            }
        };

        // Attaches AppLifecycleManager's observer to the process lifecycle so its listeners can
        // see app-level foreground and background changes.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifecycleManager.get().getAppObserver());
        AppLifecycleManager.get().addListener(sAppLifecycleListener, true);
    }

    @MainThread
    public static synchronized void registerMessageEventListener(String sid) {
        // A sid already in the map is ignored, so a second call never attaches a duplicate
        // listener to that sid's message service.
        if (sMessageEventListenerMap.containsKey(sid)) {
            return;
        }

        MessageEventListener listener = new MessageEventListener(sid);
        sMessageEventListenerMap.put(sid, listener);
        // The map entry is written before the listener is added, so the map holds the exact
        // instance that unregister must later remove.
        PddImSdkUtils.getMessageService(sid).addEventListener(listener);
    }

    public static synchronized void unregisterMessageEventListener(String sid) {
        if (!sMessageEventListenerMap.containsKey(sid)) {
            return;
        }

        // Fetches the instance stored at registration, since only that object is attached to the
        // service.
        MessageEventListener listener = sMessageEventListenerMap.get(sid);
        sMessageEventListenerMap.remove(sid);
        PddImSdkUtils.getMessageService(sid).removeEventListener(listener);
    }
}
