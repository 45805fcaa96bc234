/*
 * Callback that receives each value together with its integer index.
 */
package app.callback;

/**
 * {@link Consumer}增加一个索引
 */
public interface IndexedConsumer<T> {

    void accept(int idx, T t);
}
