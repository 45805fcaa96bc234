/*
 * Chooses which implementation of the effect service callers get: a plugin-loaded service, a proxy
 * that holds calls until that plugin arrives, or the built-in service when the flag is off.
 * getEffectService reads the flag and the memoized config, waits for the plugin for a timeout that
 * depends on the calling thread, and records what it chose in an ApiServiceStage report. The proxy
 * queues calls under a lock on its queue and replays them on the plugin service when the holder's
 * listener fires. Otherwise it replays them on the built-in service when the delayed timeout task
 * runs, when a stopService call arrives, or when the queue grows too long.
 */
package com.valdanor.pinduoduo.effectserivce_plugin.legacy;

import android.opengl.EGL14;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect2.Foundations;
import app.goku.ExceptionReporter;
import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportGroupId;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMember;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberType;
import com.valdanor.pinduoduo.effect.e_component.utils.Supplier;
import com.valdanor.pinduoduo.effect.e_component.utils.Suppliers;
import com.valdanor.pinduoduo.effectservice.service.IEffectService;
import com.valdanor.pinduoduo.effectservice_cimpl.service.DefaultEffectService;

import effect.component.ComponentKeys;
import effect.plugin.ServiceListener;

import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Deque;
import java.util.LinkedList;

public final class EffectServiceFactory {

    public static final String TAG = ComponentKeys.componentKey("EffectServiceFactory");

    /**
     * Read once when the class is initialised, so a flag change takes effect only in a new
     * process.
     */
    public static final boolean abEnabled = Foundations
        .foundation()
        .AB()
        .isFlowControl("ab_enable_effectserivce_plugin_65100", false);

    /**
     * Memoized so the configuration is parsed at most once and every later get returns the same
     * object.
     */
    public static final Supplier<EffectServiceConfig> configHolder = Suppliers.memoize(
        EffectServiceFactory::loadConfig);

    static {
        // Warms the memoized config on a worker thread, so a later getEffectService on the main
        // thread is less likely to pay for parsing it.
        Foundations.foundation()
            .THREAD()
            .getWorkExecutor()
            .execute(configHolder::get, "EffectServiceFactory#static");
    }

    /**
     * Each call builds a fresh stage, so every returned service has its own report; the wait and
     * flag fields are filled in finally so they are set on every exit path.
     */
    @Keep
    @NonNull
    public static IEffectService getEffectService() {
        final ApiServiceStage stage = new ApiServiceStage();
        final long start = SystemClock.elapsedRealtime();
        final boolean ab = abEnabled;
        try {
            if (ab) {
                final long timeout;
                // The calling thread picks the timeout: main thread first, then any thread with a
                // current EGL context, then everything else; with the defaults that is 0, 0 and
                // 5000 ms.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    stage.runEnv = 0;
                    timeout = configHolder.get().mainPrepareTimeout;
                } else if (EGL14.eglGetCurrentContext() != EGL14.EGL_NO_CONTEXT) {
                    stage.runEnv = 1;
                    timeout = configHolder.get().glPrepareTimeout;
                } else {
                    stage.runEnv = 2;
                    timeout = configHolder.get().backgroundPrepareTimeout;
                }
                // The returned status goes only into the report; whether the plugin is usable is
                // decided by getService returning non-null.
                stage.status = EffectServicePluginHolder.getInstance().prepareIfNeed(timeout);
                final IEffectService service = EffectServicePluginHolder.getInstance().getService();
                if (service != null) {
                    stage.serviceType = "PLUGIN";
                    return service;
                }
                stage.serviceType = "DYNAMIC";
                // The plugin was not ready within the timeout, so callers get a proxy that buffers
                // calls until the plugin or the fallback takes over.
                return createDynamicProxy(stage);
            }
            stage.serviceType = "BUILD_IN";
            return createBuiltInService();
        } finally {
            // Elapsed time covers the prepare wait and the proxy construction, in milliseconds.
            stage.wait = SystemClock.elapsedRealtime() - start;
            stage.abEnable = ab;
            Foundations.foundation()
                .LOG()
                .w(TAG, "plugin state: %d, %s, %s",
                    stage.status,
                    ab,
                    stage.serviceType
                );

            // The dynamic proxy reports once the plugin or the fallback is in place
            if (!"DYNAMIC".equals(stage.serviceType)) {
                stage.reportFirstTime(false);
            }
        }
    }

    /**
     * Instantiates the built-in implementation reflectively and rethrows any failure unchecked, so
     * callers never get null.
     */
    @NonNull
    public static IEffectService createBuiltInService() {
        try {
            return DefaultEffectService.class.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Calls made before the plugin service is available are queued and replayed on it,
    // or on the built-in service once the wait times out or caching is given up.
    public static IEffectService createDynamicProxy(ApiServiceStage stage) {
        // The handler below owns all queue state; every read or write of pendingCalls,
        // cacheEnabled and cachedService inside the lock goes through synchronized(pendingCalls).
        return (IEffectService) Proxy.newProxyInstance(
            IEffectService.class.getClassLoader(),
            new Class[] { IEffectService.class },
            new InvocationHandler() {
                final Deque<PendingInvocation> pendingCalls = new LinkedList<>();
                final IEffectService fallbackService = EffectServiceFactory.createBuiltInService();
                // When the plugin is already loaded here, every call is forwarded to it directly
                // and no listener or timeout is set up.
                IEffectService cachedService = EffectServicePluginHolder.getInstance().getService();
                // Becomes false after the first stopService call or overflow-free bypass, after
                // which queued calls are no longer kept and calls go straight to the fallback.
                boolean cacheEnabled = true;
                // Held here so the weakly registered listener lives as long as this proxy.
                ServiceListener<IEffectService> serviceListener;

                {
                    // Start time for dynamicWait, so the report measures from proxy creation until
                    // a service takes over.
                    final long start = SystemClock.elapsedRealtime();
                    if (cachedService == null) {
                        serviceListener = service -> onServiceReady(stage, start, service);
                        EffectServicePluginHolder.getInstance().addWeakListener(
                            new WeakReference<>(serviceListener)
                        );
                        Foundations.foundation()
                            .HANDLER_FACTORY()
                            .createHandlerThreadPool()
                            .postDelayed("EffectServiceInvocationHandler#init",
                                () -> onFallbackReady(stage, start),
                                EffectServiceFactory.configHolder.get().cacheExpireMs
                            );
                    }
                }

                // Flushes first so queued calls reach the plugin before the report is sent.
                private void onServiceReady(ApiServiceStage stage, long start, IEffectService service) {
                    flushPending(service);
                    stage.dynamicWait = (SystemClock.elapsedRealtime() - start);
                    stage.serviceType = "DYNAMIC_PLUGIN";
                    stage.reportFirstTime(false);
                }

                private void onFallbackReady(ApiServiceStage stage, long start) {
                    synchronized (pendingCalls) {
                        // Checked under the lock so the timeout does nothing when the plugin
                        // service already took over.
                        if (cachedService == null) {
                            flushPending(fallbackService);
                            stage.dynamicWait = (SystemClock.elapsedRealtime() - start);
                            stage.serviceType = "DYNAMIC_NULL";
                            stage.reportFirstTime(false);
                        }
                    }
                }

                @Override
                public Object invoke(Object proxy, @NonNull Method method, Object[] args) throws Throwable {
                    try {
                        // Fast path without the lock once a service is cached; the lock is only
                        // taken while calls may still need queuing.
                        IEffectService cache = cachedService;
                        if (cache != null) {
                            return method.invoke(cache, args);
                        }

                        synchronized (pendingCalls) {
                            // Rechecked inside the lock because flushPending may have set the
                            // service between the first read and acquiring the lock.
                            cache = cachedService;
                            if (cache != null) {
                                return method.invoke(cache, args);
                            } else {
                                final PendingInvocation item = new PendingInvocation(
                                    Looper.myLooper() == Looper.getMainLooper(), method, args
                                );
                                // A stopService call, or any call after caching was given up,
                                // replays the queue on the fallback in arrival order, then runs
                                // the current call on it, so a stop never overtakes earlier queued
                                // calls.
                                if (!cacheEnabled || TextUtils.equals(method.getName(), "stopService")) {
                                    for (PendingInvocation pendingCall : pendingCalls) {
                                        invokeCachedCall(pendingCall, fallbackService);
                                    }
                                    pendingCalls.clear();
                                    // While caching is still on, the current call goes through
                                    // invokeCachedCall so a call recorded as made on the UI thread
                                    // but arriving elsewhere is posted to the main looper; that
                                    // path returns null.
                                    Object ret = cacheEnabled ? invokeCachedCall(item, fallbackService)
                                        : method.invoke(fallbackService, args);
                                    cacheEnabled = false;
                                    return ret;
                                } else {
                                    pendingCalls.add(item);
                                    Foundations.foundation()
                                        .LOG()
                                        .i(TAG, "cache method[ui:%s,method:%s, length:%d],size=%d",
                                            item.uiThread,
                                            item.method.getName(),
                                            (item.args == null) ? 0 : item.args.length, pendingCalls.size()
                                        );
                                    // Keeps the queue bounded: with the default limit of 256, the
                                    // 257th queued call pushes the oldest one out and runs it on
                                    // the fallback immediately.
                                    while (pendingCalls.size() > configHolder.get().maxCacheSize) {
                                        PendingInvocation pop = pendingCalls.removeFirst();
                                        invokeCachedCall(pop, fallbackService);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Includes an InvocationTargetException thrown by the target; the caller
                        // then gets the default value below instead of an exception.
                        ExceptionReporter.getInstance().report(e);
                    }

                    // Default value for the method's return type
                    Class<?> returnType = method.getReturnType();
                    if (returnType == boolean.class) {
                        return false;
                    } else if (returnType == byte.class) {
                        return (byte) 0;
                    } else if (returnType == short.class) {
                        return (short) 0;
                    } else if (returnType == char.class) {
                        return (char) 0;
                    } else if (returnType == int.class) {
                        return (int) 0;
                    } else if (returnType == long.class) {
                        return (long) 0;
                    } else if (returnType == double.class) {
                        return (double) 0;
                    } else if (returnType == float.class) {
                        return (float) 0;
                    } else {
                        return null;
                    }
                }

                // Does nothing and returns null once cacheEnabled is false; otherwise a call made
                // on the UI thread runs only on the main looper and a call from any other thread
                // runs on the current thread.
                private Object invokeCachedCall(PendingInvocation item, IEffectService service) {
                    if (cacheEnabled) {
                        if (item.uiThread) {
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                try {
                                    Foundations.foundation()
                                        .LOG()
                                        .i(TAG, "invoke cached method,ui:%s,method:%s, length:%d, instance:%s",
                                            item.uiThread,
                                            item.method.getName(),
                                            (item.args == null) ? 0 : item.args.length, service.getClass().getName()
                                        );
                                    // The result is returned only when the call runs
                                    // synchronously; a posted call always yields null to the
                                    // caller.
                                    return item.method.invoke(service, item.args);
                                } catch (Exception e) {
                                    ExceptionReporter.getInstance().report(e);
                                }
                            } else {
                                // Calls made on the UI thread are replayed on it
                                HandlerBuilder.ofMain(ThreadBiz.Effect).build()
                                    .post(
                                        "EffectServiceInvocationHandler#invokeItem",
                                        () -> runInvocation(item, service)
                                    );
                            }
                        } else {
                            try {
                                Foundations.foundation()
                                    .LOG()
                                    .i(TAG, "invoke cached method,ui:%s,method:%s, length:%d, instance:%s",
                                        item.uiThread,
                                        item.method.getName(),
                                        (item.args == null) ? 0 : item.args.length, service.getClass().getName()
                                    );
                                return item.method.invoke(service, item.args);
                            } catch (Exception e) {
                                ExceptionReporter.getInstance().report(e);
                            }
                        }
                    }
                    return null;
                }

                private void runInvocation(PendingInvocation item, IEffectService service) {
                    // Runs on the main looper and invokes the call directly, whatever cacheEnabled
                    // is at that time.
                    try {
                        item.method.invoke(service, item.args);
                    } catch (Exception e) {
                        ExceptionReporter.getInstance().report(e);
                    }
                }

                // Publishes the service before replaying, so calls blocked on the lock take the
                // direct path after the queued calls have been dispatched, keeping their order.
                private void flushPending(@NonNull IEffectService service) {
                    synchronized (pendingCalls) {
                        cachedService = service;
                        for (PendingInvocation item : pendingCalls) {
                            invokeCachedCall(item, cachedService);
                        }
                        pendingCalls.clear();
                    }
                }
            }
        );
    }

    /**
     * A missing configuration or one that fails to parse falls back to a default config; a parse
     * failure is also reported under this class's tag.
     */
    public static EffectServiceConfig loadConfig() {
        String configJson = Foundations.foundation()
            .CONFIGURATION()
            .getConfiguration("effectservice.effectservice_plugin_config", null);
        if (configJson != null) {
            try {
                return Foundations.foundation()
                    .JSON_FORMAT()
                    .fromJson(configJson, EffectServiceConfig.class);
            } catch (Exception e) {
                ExceptionReporter.getInstance().reportWithTag(e, TAG);
            }
        }
        return new EffectServiceConfig();
    }

    @ReportGroupId(90854)
    public static class ApiServiceStage extends BasicReportStage {
        @ReportMember("enable")
        @ReportMemberType(ReportMemberType.MemberType.TAG)
        public boolean abEnable;

        /**
         * Stays -100 when the flag is off, because prepareIfNeed is never called on that path.
         */
        @ReportMember("status")
        @ReportMemberType(ReportMemberType.MemberType.TAG)
        public int status = -100;

        @ReportMember("name")
        @ReportMemberType(ReportMemberType.MemberType.TAG)
        public final String name = "effectservice";

        /**
         * 0 means main thread, 1 a thread with a current EGL context and 2 any other thread; -1
         * means the flag was off.
         */
        @ReportMember("runEnv")
        @ReportMemberType(ReportMemberType.MemberType.TAG)
        public int runEnv = -1;

        /**
         * Set to PLUGIN, DYNAMIC or BUILD_IN by getEffectService, and to DYNAMIC_PLUGIN or
         * DYNAMIC_NULL by the proxy once the plugin or the fallback takes over.
         */
        @ReportMember("serviceType")
        @ReportMemberType(ReportMemberType.MemberType.TAG)
        public String serviceType = "NULL";

        @ReportMember("wait")
        public long wait;

        /**
         * Milliseconds from proxy creation until the plugin service or the fallback took over;
         * stays 0 for the non-proxy paths.
         */
        @ReportMember("dynamicWait")
        public long dynamicWait;

        @Nullable
        @Override
        public String keyPrefix() {
            return "effectservice_plugin_";
        }
    }

    /**
     * Captures whether the call came from the main thread, so replay can run it on the main looper
     * again.
     */
    public static class PendingInvocation {
        public final boolean uiThread;
        @NonNull
        public final Method method;
        public final Object[] args;

        public PendingInvocation(boolean uiThread, @NonNull Method method, Object[] args) {
            this.uiThread = uiThread;
            this.method = method;
            this.args = args;
        }
    }

    /**
     * Field defaults apply when no configuration is available; all timeouts and the expiry are in
     * milliseconds.
     */
    public static class EffectServiceConfig {
        public long cacheExpireMs = 10000L;
        public int maxCacheSize = 256;
        public long backgroundPrepareTimeout = 5000L;
        public long mainPrepareTimeout = 0L;
        public long glPrepareTimeout = 0L;
    }
}
