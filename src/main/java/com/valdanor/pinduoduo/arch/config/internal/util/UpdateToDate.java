/*
 * Keeps one updated flag per config type and mirrors changes to it across the app's processes by
 * broadcast. setUpdated sends a package-restricted broadcast only when the flag actually changes.
 * registerBroadcast installs a receiver that applies flags from other processes to the local
 * instance of the same type, without broadcasting again.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import android.app.PddActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.remoteconfig.BroadcastUtils;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateToDate {
    public @interface Type {}

    /**
     * Shared registry with one instance per config type, filled lazily by getInstance.
     */
    public static final Map<String, UpdateToDate> instances = new ConcurrentHashMap<>();

    @Type
    public String configType;
    public final AtomicBoolean updated = new AtomicBoolean(false);

    public static UpdateToDate getInstance(@Type String configType) {
        UpdateToDate instance = instances.get(configType);
        if (instance != null) {
            return instance;
        }

        // Interned strings are one object per distinct value, so callers passing equal type
        // strings lock the same monitor and only one instance is created per type.
        synchronized (configType.intern()) {
            instance = instances.get(configType);
            if (instance == null) {
                instance = new UpdateToDate(configType);
                instances.put(configType, instance);
            }
        }
        return instance;
    }

    public UpdateToDate(@Type String configType) {
        this.configType = configType;
    }

    public boolean isUpdated() {
        synchronized (updated) {
            return updated.get();
        }
    }

    public void setUpdated(boolean newStatus) {
        synchronized (updated) {
            // compareAndSet from the opposite value succeeds only on a real change: false to true
            // sends a broadcast, while setting true when it is already true sends none.
            if (updated.compareAndSet(!newStatus, newStatus)) {
                sendUpdateBroadcast();
            }
        }
    }

    public final void sendUpdateBroadcast() {
        String action = PddActivityThread.currentPackageName() +
                ".remote_config_updated";
        Intent intent = new Intent();
        intent.putExtra("send_broadcast_process_name", PddActivityThread.currentProcessName());
        // The status sent is the flag as read at send time; setUpdated calls this method while
        // holding the updated monitor.
        intent.putExtra("updateStatus", getUpdatedFlag().get());
        intent.putExtra("config_type", configType);
        // setPackage limits delivery to components of this app.
        BroadcastUtils.sendBroadcast(intent.setAction(action).setPackage(PddActivityThread.currentPackageName()));
    }

    public static AtomicBoolean getUpdatedFlagOf(UpdateToDate configType) {
        return configType.getUpdatedFlag();
    }

    public final AtomicBoolean getUpdatedFlag() {
        return updated;
    }

    public static void registerBroadcast() {
        // Registration runs on a BS pool thread, and each received intent is also handed to the
        // pool instead of being processed inside onReceive.
        ThreadPoolProxy.getInstance().execute(ThreadBiz.BS,
                "RemoteConfig#BroadcastInUpdateToDate", new Runnable() {
            @Override
            public void run() {
                IntentFilter intentFilter = new IntentFilter();
                String action = PddActivityThread.currentPackageName() + ".remote_config_updated";
                intentFilter.addAction(action);
                BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, final Intent intent) {
                        ThreadPoolProxy.getInstance().execute(ThreadBiz.BS,
                                "RemoteConfig#receiveUpdatedBroadcase", new Runnable() {
                            @Override
                            public void run() {
                                String processName = intent.getStringExtra("send_broadcast_process_name");
                                // The receiver also gets broadcasts sent by its own process, so
                                // these are dropped to avoid reapplying the change locally.
                                if (TextUtils.equals(processName, PddActivityThread.currentProcessName())) {
                                    Logger.w("PinRC.UpdateToDate", "registerBroadcast processName equal");
                                    return;
                                }

                                boolean updateStatus = intent.getBooleanExtra("updateStatus", false);
                                String configType = intent.getStringExtra("config_type");
                                Logger.i("PinRC.UpdateToDate", "process is " + processName + ", type is " + configType + ", update: " + updateStatus);
                                if (configType == null) {
                                    return;
                                }
                                // getInstance creates an instance if this process has not seen the
                                // type yet; updating through compareAndSet rather than setUpdated
                                // sends no new broadcast, so processes do not echo changes back
                                // and forth.
                                AtomicBoolean flag = getUpdatedFlagOf(getInstance(configType));
                                flag.compareAndSet(!updateStatus, updateStatus);
                            }
                        });

                    }
                };
                BroadcastUtils.registerBroadcast(broadcastReceiver, intentFilter);
            }
        });
    }
}
