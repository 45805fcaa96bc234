package keyed;

import result.BaseResult;

import io.reactivex.rxjava3.annotations.Nullable;

public abstract class KeyedHolder<K, T> extends BaseResult<T> {

    public final K key;

    public KeyedHolder(@Nullable K key) {
        this.key = key;
    }
}
