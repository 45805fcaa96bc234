/*
 * It has two abstract methods, apply and apply_2, so lambdas can't implement it.
 */
package com.valdanor.pinduoduo.datasdk.util.FunctionalInterface;

import java.util.Collection;

public interface CollectionFunction<T, R> extends Function {
    Collection<R> apply_2(T t);
}
