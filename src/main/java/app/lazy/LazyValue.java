/*
 * Subclasses supply computeValue; get loops until a non-null value sits in the shared reference,
 * so concurrent callers may each compute but all return the one stored value.
 */
package app.lazy;

import java.util.concurrent.atomic.AtomicReference;

import apm.functional.Supplier;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * 懒加载
 * 首次 get 时通过 computeValue 计算，并用 CAS 写入原子变量；
 * 计算结果为 null 时会重新计算
 * @param <T> 将要加载的值的类型
 */
@ApiAllPublic
public abstract class LazyValue<T> implements Supplier<T> {
    public final AtomicReference<T> value = new AtomicReference<>(null);

    @Override
    public T get() {
        while (true) {
            T ref = value.get();
            if (ref != null) {
                return ref ;
            }

            ref = computeValue() ;

            // Losing the race discards this thread's value; the next pass returns the winner's.
            if (ref != null && value.compareAndSet(null, ref)) {
                return ref;
            }
        }
    }

    public abstract T computeValue();
}
