/*
 * Null-tolerant chains wrap a value or a collection, so a series of steps can run without null
 * checks. BaseChain holds one value. Its steps run the supplied function only when the value is
 * valid, and otherwise carry null forward. Chain specializes this for collections. filter and map
 * always produce a new list-backed chain, so a null collection becomes an empty one after either
 * step.
 */
package com.valdanor.pinduoduo.datasdk.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.datasdk.util.FunctionalInterface.CollectionFunction;
import com.valdanor.pinduoduo.datasdk.util.FunctionalInterface.Consumer;
import com.valdanor.pinduoduo.datasdk.util.FunctionalInterface.Function;
import com.valdanor.pinduoduo.datasdk.util.FunctionalInterface.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <span>比如：用 {@link Safe.Chain} 链式执行安全操作:</span><br>
 *
 *  Safe.Chain.begin(list)<br>
 *                  .filter(Objects::nonNull)<br>
 *                  .foreach(System.out::println);<br>
 *
 *
 */
@SuppressWarnings("all")
public class Safe {

    /**
     * A value counts as valid when it is non-null and, if it is a String, non-empty. Other empty
     * values, such as empty collections, count as valid.
     */
    public static class BaseChain<T> {

        /**
         * 如果输入值是null, 说明数据链是断开的, 下面的操作都不会执行.
         */
        public static <T> BaseChain<T> begin(T obj) {
            return new BaseChain<T>(obj);
        }

        private T object;

        public BaseChain(T obj) {
            this.object = obj;
        }

        public boolean isNull() {
            return object == null;
        }

        public boolean isValid() {
            if (isNull()) {
                return false;
            }
            if ((object instanceof String) && TextUtils.isEmpty((String) object)) {
                return false;
            }
            return true;
        }

        @Nullable
        public T get() {
            return object;
        }

        /**
         * An empty string also falls back to defaultValue, not only null.
         */
        public @NonNull
        T getOrElse(@NonNull T defaultValue) {
            return isValid() ? object : defaultValue;
        }

        public @NonNull
        <R> BaseChain<R> next(@NonNull Function<T, ? extends R> func) {
            return new BaseChain<R>(isValid() ? func.apply(object) : null);
        }

        /**
         * The consumer is skipped when the value is null or an empty string.
         */
        public void end(@NonNull Consumer<T> consumer) {
            if (isValid()) {
                consumer.accept(object);
            }
        }

        public @NonNull
        <R> Chain<R> extract(@NonNull CollectionFunction<T, R> func) {
            return new Chain<R>((isValid() ? func.apply_2(object) : null));
        }
    }

    public static class Chain<T/*Collection泛型*/> extends BaseChain<Collection<T>> {

        public static <T> Chain<T> begin(Collection<T> collection) {
            return new Chain<T>(collection);
        }

        public Chain(Collection<T> collection) {
            super(collection);
        }

        /**
         * Even on a null chain this returns a non-null empty chain, so later calls act on an empty
         * list. For example, begin(null).filter(p).every(q) is true, while begin(null).every(q) is
         * false.
         */
        public @NonNull
        Chain<T> filter(@NonNull Predicate<T> condition) {
            List<T> re = new ArrayList<>();
            if (!isNull()) {
                for (T e : get()) {
                    if (condition.test(e)) {
                        re.add(e);
                    }
                }
            }
            return new Chain<T>(re);
        }

        /**
         * A null collection gives false, while an empty one gives true, since no element fails.
         */
        public boolean every(@NonNull Predicate<T> condition) {
            if (isNull()) {
                return false;
            }
            for (T e : get()) {
                if (!condition.test(e)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Null results of func are dropped, so the output can be shorter than the input.
         */
        public @NonNull
        <R> Chain<R> map(@NonNull Function<T, ? extends R> func) {
            List<R> re = new ArrayList<>();
            if (!isNull()) {
                for (T e : get()) {
                    R r = func.apply(e);
                    if (r != null) {
                        re.add(r);
                    }
                }
            }
            return new Chain<R>(re);
        }

        /**
         * A collection is never a String, so isValid here only rules out null.
         */
        public void foreach(@NonNull Consumer<T> consumer) {
            if (isValid()) {
                for (T e : get()) {
                    consumer.accept(e);
                }
            }
        }

        /**
         * Both conversions copy into new containers, so changing the result leaves the wrapped
         * collection alone. toSet also drops duplicates.
         */
        public @NonNull
        List<T> toList() {
            return isNull() ? new ArrayList<>() : new ArrayList<>(get());
        }

        public @NonNull
        Set<T> toSet() {
            return isNull() ? new HashSet<>() : new HashSet<>(get());
        }

    }
}
