/*
 * A one-argument callback with no result. Safe's end and foreach call it.
 */
package com.valdanor.pinduoduo.datasdk.util.FunctionalInterface;

@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);
}
