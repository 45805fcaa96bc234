/*
 * A zero-argument factory that returns a value of type T, usable as a lambda.
 */
package com.valdanor.pinduoduo.datasdk.util.FunctionalInterface;

@FunctionalInterface
public interface Supplier<T> {
    T get();
}
