/*
 * Callback returning a value on demand, taking no arguments.
 */
package app.callback;

/**
 * 提供者
 */
public interface Supplier<T> {

    T get();
}
