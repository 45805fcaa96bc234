/*
 * Maps one value to a result. Safe's next and map apply it.
 */
package com.valdanor.pinduoduo.datasdk.util.FunctionalInterface;

@FunctionalInterface
public interface Function<T, R> {
    R apply(T t);
}
