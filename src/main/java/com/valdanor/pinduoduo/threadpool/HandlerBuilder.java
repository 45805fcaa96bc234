/*
 * Builds Handler and BizHandler objects through one process-wide HandlerFactory, created on first
 * use from creatorClass or else from DefaultHandlerFactory. The ofMain, ofWork and ofLooper
 * factories fix the type, and setCallback and setAsync fill optional settings in place. build and
 * buildNamed then pass those settings to the factory method chosen by type. creatorClass must be
 * set before the first getCreator call, because the cached creator is kept after that.
 */
package com.valdanor.pinduoduo.threadpool;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * HandlerBuilder
 * <p>
 * 1) 获取Main Thread主线程Handler
 * <p>
 * 2) 获取biz对应工作线程Handler
 * <p>
 * 3) 获取传入Looper对应的Handler
 */
public class HandlerBuilder {
    public static Object lock = new Object();
    /**
     * Instantiated through newInstance, so the class needs an accessible no-argument constructor.
     */
    public static Class<? extends HandlerFactory> creatorClass = null;

    @NonNull
    public final HandlerType type;
    @NonNull
    public final ThreadBiz biz;
    @Nullable
    public Handler.Callback callback;
    @NonNull
    public Looper looper = Looper.getMainLooper();
    public boolean async = false;
    /**
     * Volatile so that the double-checked creation in getCreator publishes a fully built factory
     * to other threads.
     */
    @NonNull
    public static volatile HandlerFactory creator;

    public HandlerBuilder(@NonNull HandlerType type, @NonNull ThreadBiz biz) {
        this.type = type;
        this.biz = biz;
    }

    public HandlerBuilder(@NonNull HandlerType type, @NonNull ThreadBiz biz, @NonNull Looper looper) {
        this.type = type;
        this.biz = biz;
        this.looper = looper;
    }

    /**
     * If creatorClass is set but newInstance fails or the object is not a HandlerFactory, the
     * exception is caught, creator stays null, and the finally block throws IllegalStateException.
     * There is no fallback to DefaultHandlerFactory in that case.
     */
    @NonNull
    public static HandlerFactory getCreator() {
        if (creator == null) {
            synchronized (lock) {
                if (creator == null) {
                    // 未设置creatorClass时使用默认实现
                    try {
                        Class clazz = creatorClass;
                        if (clazz != null) {
                            creator = (HandlerFactory) clazz.newInstance();
                        } else {
                            creator = new DefaultHandlerFactory();
                        }
                    } catch (IllegalAccessException | InstantiationException e) {
                    } catch (Exception e) {
                    } finally {
                        if (creator == null) {
                            throw new IllegalStateException("No implementation found for IHandlerCreator");
                        }

                    }
                }
            }
        }

        return creator;
    }

    /**
     * 获取主线程Handler的Builder
     *
     * @param biz BizId
     * @return HandlerBuilder
     */
    @NonNull
    public static HandlerBuilder ofMain(@NonNull ThreadBiz biz) {
        return new HandlerBuilder(HandlerType.Main, biz);
    }

    /**
     * 获取传入Looper对应Handler的Builder
     *
     * @param biz   BizId
     * @param looper Looper
     * @return HandlerBuilder
     */
    @NonNull
    public static HandlerBuilder ofLooper(@NonNull ThreadBiz biz, @NonNull Looper looper) {
        return new HandlerBuilder(HandlerType.Normal, biz, looper);
    }

    /**
     * 获取工作线程Handler的Builder
     *
     * @param biz BizId
     * @return HandlerBuilder
     */
    @NonNull
    public static HandlerBuilder ofWork(@NonNull ThreadBiz biz) {
        return new HandlerBuilder(HandlerType.Work, biz);
    }

    /**
     * Uses only biz; no builder settings reach the factory.
     */
    @NonNull
    public static BizHandler create(@NonNull ThreadBiz biz) {
        return getCreator().getMainExecutor(biz);
    }

    /**
     * @param biz BizId
     * @return BizHandler
     */
    @Deprecated
    @NonNull
    public static BizHandler createDeprecated(@NonNull ThreadBiz biz) {
        // Returns the same getBackgroundExecutor result as createCompat.
        return getCreator().getBackgroundExecutor(biz);
    }

    /**
     * @param biz BizId
     * @return BizHandler
     */
    @NonNull
    public static BizHandler createCompat(@NonNull ThreadBiz biz) {
        return getCreator().getBackgroundExecutor(biz);
    }

    /**
     * 自定义设置Handler Callback
     *
     * @param callback Handler Callback
     * @return HandlerBuilder
     */
    @NonNull
    public HandlerBuilder setCallback(@NonNull Handler.Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * async is passed to every factory call made by build and buildNamed, and it cannot be
     * switched back off on this builder.
     */
    @NonNull
    public HandlerBuilder setAsync() {
        this.async = true;
        return this;
    }

    @NonNull
    public BizHandler build() {
        switch (type) {
            case Main:
                return getCreator().createLooperExecutor(this.biz, Looper.getMainLooper(), this.callback, async, null);
            case Work:
                // No looper is passed for Work; the factory chooses the thread.
                return getCreator().createBackgroundExecutor(this.biz, this.callback, async, null);
            case Normal:
            default:
                return getCreator().createLooperExecutor(this.biz, this.looper, this.callback, async, null);
        }
    }

    @NonNull
    public Handler buildNamed(@NonNull String name) {
        switch (type) {
            case Main:
                return getCreator().createLooperHandler(this.biz, Looper.getMainLooper(), name, this.callback, async, null);
            case Work:
                return getCreator().createHandler(this.biz, name, this.callback, async, null);
            case Normal:
            default:
                return getCreator().createLooperHandler(this.biz, looper, name, callback, async, null);
        }
    }

    public enum HandlerType {
        Main, Work, Normal
    }
}
