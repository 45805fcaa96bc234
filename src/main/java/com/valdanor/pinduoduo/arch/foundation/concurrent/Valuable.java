package com.valdanor.pinduoduo.arch.foundation.concurrent;

import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import apm.functional.Function2;
import apm.functional.Supplier;

import app.core.ValuableOperators;

import app.functional.ObjectUtils;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * 异步计算的值，各步操作由 {@link Scheduler} 调度执行。
 *
 * @param <T> 计算得到的值的类型。
 */
@ApiAllPublic
public abstract class Valuable<T> implements Supplier<T> {

    /**
     * 执行任务的线程资源。
     */
    public interface Scheduler {
        /**
         * <p>执行任务。</p>
         *
         * @param runnable 要执行的任务。
         */
        void execute2(Runnable runnable);

        /**
         * @return 当前 Scheduler 使用的 Executor。
         */
        Executor getExecutor();
    }

    /**
     * 创建顶层的 Valuable，不能使用 {@link Schedulers#upStream()}。
     *
     * @param <VALUE> 计算结果的类型。
     * @return 新建的 Valuable。
     */
    public static <VALUE> Valuable<VALUE> create(
            @Nullable Callable<VALUE> valueSupplier,
            Scheduler scheduler) {
        // The upStream executor throws on every execute, so a Valuable with no parent cannot run
        // on it.
        if (scheduler == Schedulers.upStream()) {
            throw new IllegalArgumentException("Can't use Schedulers.upStream() to create a top Valuable.");
        }
        return new ValuableOperators.Create<VALUE>(valueSupplier, ObjectUtils.requireNonNull(scheduler), null);
    }

    /**
     * 创建 Valuable 异步计算方案，使用 io 线程池。
     *
     * @param valueSupplier 值接口，将包装一段同步操作。
     * @param <VALUE>       目标对象的类型。
     * @return Valuable 异步计算方案。
     */
    public static <VALUE> Valuable<VALUE> ofCallable(Callable<VALUE> valueSupplier) {
        return ofCallableOn(valueSupplier, Schedulers.io());
    }

    /**
     * 创建 Valuable 异步计算方案。
     *
     * @param valueSupplier 值接口，将包装一段同步操作。
     * @param <VALUE>       计算目标对象。
     * @return Valuable 异步计算方案。
     */
    public static <VALUE> Valuable<VALUE> ofCallableOn(Callable<VALUE> valueSupplier, Scheduler scheduler) {
        return create(ObjectUtils.requireNonNull(valueSupplier), scheduler);
    }

    /**
     * 执行运算所用的线程资源。
     *
     * @return 线程调度资源。
     */
    public abstract Scheduler scheduler();

    /**
     * 将 {@link Valuable} 中的类型转为另一种类型，转换在 {@link Schedulers#upStream()} 上进行。
     *
     * @param <RESULT> 函数 {@code function} 的返回类型。
     * @param function 将当前类型转换为目标类型的方法。
     * @return 转换后的结果。
     * @see #mapOn(Function2, Scheduler)
     */
    public final <RESULT> Valuable<RESULT> map(Function2<? super T, ? extends RESULT> function) {
        // Schedulers.upStream() throws if asked to execute a task itself. The Map operator must
        // deal with it rather than submit work to it.
        return mapOn(function, Schedulers.upStream());
    }

    /**
     * 取得计算结果。
     *
     * @return 计算结果的值。
     */
    @Override
    @Nullable
    public abstract T get() throws ValuableException;

    /**
     * 将 {@link Valuable} 中的类型转为另一种类型，并将转换函数交给指定线程进行。
     *
     * @param function  转换操作。
     * @param scheduler 执行这个转换的线程资源。
     * @param <RESULT>  函数 {@code function} 的返回类型。
     * @return 转换后的结果。
     */
    public final <RESULT> Valuable<RESULT> mapOn(
            Function2<? super T, ? extends RESULT> function,
            Scheduler scheduler) {
        return new ValuableOperators.Map<>(this, ObjectUtils.requireNonNull(function), ObjectUtils.requireNonNull(scheduler));
    }

    /**
     * 计算出错时用 {@code errorValueSupplier} 的结果替代，在 {@link Schedulers#background()} 上执行。
     *
     * @param errorValueSupplier 错误转换参数。
     * @return 转换后的异步 {@link Valuable}。
     */
    public final Valuable<T> onError(Function2<? super Exception, ? extends T> errorValueSupplier) {
        // Unlike map, the error handler defaults to the background scheduler.
        return onErrorOn(errorValueSupplier, Schedulers.background());
    }

    /**
     * 计算出错时用 {@code errorValueSupplier} 的结果替代。
     *
     * @param errorValueSupplier 错误转换参数。
     * @param scheduler          执行这个转换的线程资源。
     * @return 转换后的异步 {@link Valuable}。
     */
    public final Valuable<T> onErrorOn(
            Function2<? super Exception, ? extends T> errorValueSupplier,
            Scheduler scheduler) {
        return new ValuableOperators.OnError<>(this, ObjectUtils.requireNonNull(errorValueSupplier), ObjectUtils.requireNonNull(scheduler));
    }

    /**
     * 计算出错时返回 {@code fallbackValue}。
     *
     * @param fallbackValue 期望返回的默认值。
     * @return 带默认值的 {@link Valuable}。
     */
    public final Valuable<T> orDefault(T fallbackValue) {
        // The exception is ignored. Every failure becomes fallbackValue, and that may be null.
        return onError(e -> fallbackValue(fallbackValue, e));
    }

    /**
     * 缓存当前的结果。
     *
     * @return 缓存结果的 {@link Valuable}。
     */
    public final Valuable<T> cached() {
        // Avoids wrapping a cache in another cache. Repeated calls return the same instance.
        if (this instanceof ValuableOperators.Cached) {
            return this;
        }
        return new ValuableOperators.Cached<>(this);
    }

    /**
     * 忽略异常，直接返回 {@code value}。
     *
     * @param value 期望返回的默认值。
     * @param e     执行异常。
     * @return 替换值。
     * @see #orDefault(Object)
     */
    @Nullable
    public static <TYPE> TYPE fallbackValue(@Nullable TYPE value,
                                            Exception e) throws Exception {
        return value;
    }

    /**
     * Unchecked, so get() can report failures without a throws clause.
     */
    @ApiAllPublic
    public static class ValuableException extends RuntimeException {
        public ValuableException(Throwable throwable) {
            super(throwable);
        }

        public ValuableException(String message) {
            super(message);
        }
    }
}
