/*
 * module returns a new NoopMMKV on each call, ignoring key and isMultiProcess, so nothing is
 * stored or shared.
 */
package oaid;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.oaid.interfaces.mmkv.IMMKV;
import com.valdanor.pinduoduo.oaid.interfaces.mmkv.IMMKVCompat;

/**
 * 空实现 MMKV 兼容层
 */
public class DefaultMMKVCompat implements IMMKVCompat {
    @Override
    public IMMKV module(@NonNull String key, boolean isMultiProcess) {
        return new NoopMMKV();
    }
}
