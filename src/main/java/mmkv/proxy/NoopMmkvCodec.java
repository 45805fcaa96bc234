/*
 * Fixed empty results for the string encode and decode calls of the no-op store. Every argument is
 * ignored, and each call returns a new empty MMKVDataWithCode.
 */
package mmkv.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKVDataWithCode;

public final class NoopMmkvCodec {

    @NonNull
    public static MMKVDataWithCode noopDecodeString(MmkvSharedPreferences proxy, @NonNull String k, @Nullable String v) {
        return new MMKVDataWithCode();
    }


    @NonNull
    public static MMKVDataWithCode noopEncodeString(MmkvSharedPreferences proxy, @NonNull String k, @Nullable String v) {
        return new MMKVDataWithCode();
    }
}
