/*
 * An Observable that carries a fixed, possibly null key alongside the items it emits.
 */
package keyed;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.annotations.Nullable;

public abstract class KeyedHolder<K, T> extends Observable<T> {

    public final K key;

    public KeyedHolder(@Nullable K key) {
        this.key = key;
    }
}
