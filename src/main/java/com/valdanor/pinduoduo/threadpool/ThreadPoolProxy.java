/*
 * Provides the process-wide ThreadPool2 as a singleton that forwards every interface method to a
 * delegate. The delegate is created once in the constructor, either from sImplClass by reflection
 * or as ThreadManagerImpl when sImplClass is null. For that reason sImplClass must be set before
 * the first getInstance call to take effect for the singleton. Static helpers also check for the
 * main thread and build thread names from a ThreadBiz short name. getSharedSubExecutor and
 * executeOnSubThreadDefault are extra shortcuts over the same delegate calls.
 */
package com.valdanor.pinduoduo.threadpool;

import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy implements ThreadPool2 {
    /**
     * Public and non-final, so assigning it redirects every later call; it is not null once the
     * constructor returns.
     */
    @NonNull
    public ThreadPool2 delegate;

    /**
     * Read only in the constructor. Class.newInstance needs an accessible no-argument constructor,
     * and any failure there leads to the IllegalStateException below.
     */
    public static Class<? extends ThreadPool2> sImplClass;

    public static class InstanceHolder2 {
        /**
         * The holder class is initialized on first access from getInstance, so the JVM creates the
         * instance lazily and only once, even with concurrent callers.
         */
        public static ThreadPoolProxy instance = new ThreadPoolProxy();
    }

    @NonNull
    public static ThreadPoolProxy getInstance() {
        return InstanceHolder2.instance;
    }

    public ThreadPoolProxy() {
        try {
            if (sImplClass != null) {
                delegate = sImplClass.newInstance();
            } else {
                delegate = new ThreadManagerImpl();
            }
        } catch (Throwable e) {
            // a failed creation is reported below
        }
        // A Throwable from creation is swallowed and leaves delegate null, which this check turns
        // into IllegalStateException. When this is thrown during holder initialization, it
        // surfaces from getInstance as ExceptionInInitializerError, and later calls get
        // NoClassDefFoundError.
        if (delegate == null) {
            throw new IllegalStateException("No implementation found for threadpool");
        }
    }

    public static boolean isMainThread() {
        boolean isMainThread = false;
        try {
            // Looper.myLooper() is null on a thread without a Looper, so such threads compare
            // unequal and give false; any Throwable from these calls also yields false.
            isMainThread =
                    (Looper.getMainLooper() == Looper.myLooper());
        } catch (Throwable error) {
            // treated as not on the main thread
        }
        return isMainThread;
    }

    public static void setCurrentThreadName(@NonNull ThreadBiz threadBiz, @NonNull String name) {
        setThreadNameFor(Thread.currentThread(), threadBiz, name);
    }

    public static void setThreadNameFor(@NonNull final Thread thread, @NonNull ThreadBiz threadBiz, @NonNull String name) {
        // replaceAll takes a regex, so "\\." matches a literal dot; with a short name S and name
        // "img.load.v2" the thread becomes "S#img-load-v2".
        thread.setName(threadBiz.getShortName() + "#" + name.replaceAll("\\.", "-"));
    }

    @NonNull
    @Override
    @Deprecated
    public SubThreadExecutor getSubThreadExecutor(@NonNull SubThreadBiz subThreadBiz) {
        return delegate.getSubThreadExecutor(subThreadBiz);
    }

    @NonNull
    @Override
    @Deprecated
    public ThreadExecutor getThreadExecutor() {
        return delegate.getThreadExecutor();
    }

    /**
     * Deprecated here but not in ThreadPool2; the name parameter is passed as the interface's
     * threadName.
     */
    @NonNull
    @Override
    @Deprecated
    public ThreadFactory createThreadFactory(@NonNull ThreadBiz threadBiz, @NonNull String name) {
        return delegate.createThreadFactory(threadBiz, name);
    }

    @NonNull
    public SubThreadExecutor getSharedSubExecutor(@NonNull SubThreadBiz subThreadBiz) {
        // Same delegate call as getSubThreadExecutor, without the deprecation mark.
        return delegate.getSubThreadExecutor(subThreadBiz);
    }

    public void executeOnSubThreadDefault(@NonNull SubThreadBiz subThreadBiz,
            @NonNull String threadName, @NonNull Runnable command) {
        // Passes isUrgent as false; executeOnSubThread lets callers choose it.
        this.delegate.executeOnSubThread(subThreadBiz, threadName, command, false);
    }

    @NonNull
    @Override
    @Deprecated
    public BizHandler getBizHandler(@NonNull ThreadBiz threadBiz) {
        return delegate.getBizHandler(threadBiz);
    }

    @NonNull
    @Override
    @Deprecated
    public BizHandler getBackgroundHandler(@NonNull ThreadBiz threadBiz) {
        return delegate.getBackgroundHandler(threadBiz);
    }

    @Override
    public void execute(@NonNull ThreadBiz threadBiz, @NonNull String threadName, @NonNull Runnable command) {
        // execute and post go to separate delegate methods, and the proxy adds no ordering between
        // them.
        delegate.execute(threadBiz, threadName, command);
    }

    @NonNull
    @Override
    @Deprecated
    public BizHandler createHandler(@NonNull ThreadBiz threadBiz, @NonNull Looper looper, boolean isBlocking) {
        return delegate.createHandler(threadBiz, looper, isBlocking);
    }

    @NonNull
    @Override
    @Deprecated
    public BizHandler createLooperHandler(@NonNull ThreadBiz threadBiz, @NonNull Looper looper) {
        return delegate.createLooperHandler(threadBiz, looper);
    }

    @NonNull
    @Override
    @Deprecated
    public ScheduledFuture<?> scheduleWithUnit(@NonNull ThreadBiz threadBiz, @NonNull String name, @NonNull Runnable command, long delayMillis, @NonNull TimeUnit timeUnit) {
        // delayMillis is passed on together with timeUnit, and the proxy does no conversion.
        return delegate.scheduleWithUnit(threadBiz, name, command, delayMillis, timeUnit);
    }

    @NonNull
    @Override
    @Deprecated
    public HandlerThread createHandlerThread(@NonNull SubThreadBiz subThreadBiz, boolean isAvthread) {
        return delegate.createHandlerThread(subThreadBiz, isAvthread);
    }

    @NonNull
    @Override
    @Deprecated
    public BizHandler getHandlerForBiz(@NonNull ThreadBiz threadBiz) {
        return delegate.getHandlerForBiz(threadBiz);
    }

    @NonNull
    @Override
    public HandlerThread newHandlerThread(@NonNull SubThreadBiz subThreadBiz, @NonNull String name) {
        return delegate.newHandlerThread(subThreadBiz, name);
    }

    @NonNull
    @Override
    @Deprecated
    public BizHandler createHandlerWithCallback(@NonNull ThreadBiz threadBiz, @NonNull BizHandler.MessageCallback callback) {
        return delegate.createHandlerWithCallback(threadBiz, callback);
    }

    /**
     * Deprecated here but not in ThreadPool2; id keeps the interface's BizRange bounds of AVSDK to
     * PDC.
     */
    @NonNull
    @Override
    @Deprecated
    public ThreadExecutor getExecutor(@NonNull @BizRange(from = ThreadBiz.AVSDK, to = ThreadBiz.PDC) ThreadBiz id) {
        return delegate.getExecutor(id);
    }

    @NonNull
    @Override
    @Deprecated
    public BizHandler createHandlerForLooper(@NonNull ThreadBiz threadBiz, @NonNull Looper looper, @NonNull BizHandler.MessageCallback callback) {
        return delegate.createHandlerForLooper(threadBiz, looper, callback);
    }

    @Override
    public void post(@NonNull ThreadBiz threadBiz, @NonNull String threadName, @NonNull Runnable r) {
        delegate.post(threadBiz, threadName, r);
    }

    @NonNull
    @Override
    @Deprecated
    public BizHandler getLooperHandler(@NonNull ThreadBiz threadBiz) {
        return delegate.getLooperHandler(threadBiz);
    }

    @NonNull
    @Override
    public ScheduledFuture<?> scheduleDelayed(@NonNull ThreadBiz threadBiz, @NonNull String name, @NonNull Runnable command, long delayMillis) {
        return delegate.scheduleDelayed(threadBiz, name, command, delayMillis);
    }

    @NonNull
    @Override
    @Deprecated
    public BizHandler createCallbackHandler(@NonNull ThreadBiz threadBiz, @NonNull Looper looper, @NonNull BizHandler.MessageCallback messageCallback, boolean isBlocking) {
        return delegate.createCallbackHandler(threadBiz, looper, messageCallback, isBlocking);
    }

    @NonNull
    @Override
    @Deprecated
    public HandlerThread createNamedHandlerThread(@NonNull ThreadBiz threadBiz, @NonNull String threadName) {
        return delegate.createNamedHandlerThread(threadBiz, threadName);
    }

    @NonNull
    @Override
    @Deprecated
    public ScheduledFuture<?> scheduleAtFixedRate(@NonNull ThreadBiz threadBiz, @NonNull String name, @NonNull Runnable command, long initialDelay, long period, @NonNull TimeUnit timeUnit) {
        // The value named period here fills the interface's delay parameter, since arguments match
        // by position.
        return delegate.scheduleAtFixedRate(threadBiz, name, command, initialDelay, period, timeUnit);
    }

    /**
     * Deprecated here although ThreadPool2 declares it without the mark.
     */
    @NonNull
    @Override
    @Deprecated
    public ThreadExecutor getSubExecutor(@NonNull SubThreadBiz subThreadBiz) {
        return delegate.getSubExecutor(subThreadBiz);
    }

    @NonNull
    @Override
    public TaskExecutor getTaskExecutor(@NonNull SubThreadBiz subThreadBiz) {
        return delegate.getTaskExecutor(subThreadBiz);
    }

    @NonNull
    @Override
    @Deprecated
    public BizHandler getBizHandlerWithFlag(@NonNull ThreadBiz threadBiz, boolean isUrgent) {
        return delegate.getBizHandlerWithFlag(threadBiz, isUrgent);
    }

    @Override
    public void submitTask(@NonNull ThreadBiz threadBiz, @NonNull String taskName, @NonNull Runnable task) {
        delegate.submitTask(threadBiz, taskName, task);
    }

    @Override
    public void postDelayed(@NonNull ThreadBiz threadBiz, @NonNull String threadName, @NonNull Runnable runnable, long delayMillis) {
        delegate.postDelayed(threadBiz, threadName, runnable, delayMillis);
    }

    @Override
    public void executeOnSubThread(@NonNull SubThreadBiz subThreadBiz, @NonNull String threadName, @NonNull Runnable runnable, boolean isUrgent) {
        delegate.executeOnSubThread(subThreadBiz, threadName, runnable, isUrgent);
    }

    @NonNull
    @Override
    public ThreadExecutor getDefaultExecutor() {
        // Not deprecated, unlike getThreadExecutor, though both return a ThreadExecutor without
        // taking a ThreadBiz.
        return delegate.getDefaultExecutor();
    }

    @NonNull
    @Override
    @Deprecated
    public HandlerThread createSubHandlerThread(@NonNull SubThreadBiz subThreadBiz) {
        return delegate.createSubHandlerThread(subThreadBiz);
    }
}
