/*
 * Builds the RemoteConfig at startup. It stores the storage supplier, creates the shared
 * EventDispatcher, reports how long creating the context holder and the dispatcher took, picks a
 * trigger, posts the facade and gray setup to a background thread, and registers a broadcast.
 * getConfigInstance and getEventDispatcher read the static fields, so until initConfig has run the
 * first throws NullPointerException and the second returns null.
 */
package com.valdanor.pinduoduo.arch.config.internal;

import remoteconfig.KVStorage;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.EventDispatcher;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;
import com.valdanor.pinduoduo.arch.config.internal.util.UpdateToDate;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.remoteconfig.ConfigUtils;
import app.remoteconfig.ReportConfig;
import app.foundation.Foundation;
import apm.functional.Supplier;
import app.trigger.ContextTrigger;
import app.trigger.MainTrigger;
import app.trigger.NoopTrigger;

public class ConfigInitializer {
    public static Supplier<KVStorage> configRef;
    public static EventDispatcher eventDispatcher;

    public static RemoteConfig initConfig(@NonNull Supplier<KVStorage> config) {
        configRef = config;
        long t1 = System.currentTimeMillis();
        IrisContextHolder irisContext = IrisContextHolder.getInstance();
        long t2 = System.currentTimeMillis();
        eventDispatcher = new EventDispatcher(irisContext, Foundation.getInstance().getApplication());
        long t3 = System.currentTimeMillis();
        // Reports elapsed milliseconds, e.g. t1=1000, t2=1012, t3=1030 gives 12 for the context
        // holder and 18 for the dispatcher.
        ReportUtils.reportCostTime("lm-cost", t2 - t1);
        ReportUtils.reportCostTime("event-dispatcher-cost", t3 - t2);
        ContextTrigger contextTrigger;
        // A MainTrigger is used when either frozen check is true, otherwise a NoopTrigger; both
        // wrap the same dispatcher.
        if (ConfigUtils.isUpgradeFrozen() || ConfigUtils.isAbFrozen()) {
            contextTrigger = new MainTrigger(eventDispatcher);
        } else {
            contextTrigger = new NoopTrigger(eventDispatcher);
        }
        // If posting fails, the error is logged and initialization carries on, so the returned
        // RemoteConfig does not wait for the facade.
        try {
            ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "RemoteConfig#ConfigDelegateInit", new Runnable() {
                @Override
                public void run() {
                    ConfigFacade.getInstance();
                    ReportConfig.scheduleGrayInit();
                }
            });
        } catch (Throwable e) {
            Logger.e("PinRC.Initializer", "ConfigDelegate init error: " + e.getMessage());
        }
        UpdateToDate.registerBroadcast();
        return new RemoteConfigInternal(irisContext, contextTrigger);
    }

    public static EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public static KVStorage getConfigInstance() {
        return configRef.get();
    }
}
