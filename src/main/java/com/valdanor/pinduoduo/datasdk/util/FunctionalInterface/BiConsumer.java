/*
 * A callback that takes two arguments and returns nothing, usable as a lambda.
 */
package com.valdanor.pinduoduo.datasdk.util.FunctionalInterface;

@FunctionalInterface
public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
