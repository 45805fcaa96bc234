package com.valdanor.pinduoduo.effect.e_component.utils;

/**
 * Functor interface allows objects of a particular type to be returned.
 * To supply object, typically lazy creation, you can use {@link Suppliers#memoize(Supplier)}.
 *
 * @param <T> the type of the supplied object
 */
public interface Supplier<T> {

    /**
     * Returns an object.
     *
     * @return an object
     */
    T get();
}
