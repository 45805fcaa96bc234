/*
 * Contract that DeviceIds delegates to: three string lookups from a Context and a fallback value,
 * where only the Android ID result may be null.
 */
package app.device;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 设备ID提供接口
 */
public interface DeviceIdProvider {
    @NonNull
    String getMeid(@NonNull Context context, @NonNull String defaultVal);

    @NonNull
    String getImei(@NonNull Context context, @NonNull String defaultVal);

    @Nullable
    String getAndroidId(@NonNull Context context, @NonNull String defaultVal);
}
