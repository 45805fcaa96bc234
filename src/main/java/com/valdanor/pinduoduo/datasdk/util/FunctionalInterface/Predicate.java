/*
 * A boolean test on one value. Safe.Chain's filter and every call it.
 */
package com.valdanor.pinduoduo.datasdk.util.FunctionalInterface;

@FunctionalInterface
public interface Predicate<T> {
    boolean test(T t);
}
