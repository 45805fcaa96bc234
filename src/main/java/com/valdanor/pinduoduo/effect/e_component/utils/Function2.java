package com.valdanor.pinduoduo.effect.e_component.utils;

/**
 * Functor interface that maps a value of type T to a result of type R.
 *
 * @param <T> the input type
 * @param <R> the result type
 */
public interface Function2<T, R> {

    /**
     * Applies this function to the given value.
     *
     * @return the result
     */
    R apply(T t);
}
