package address.picker;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * Hands over the province callback together with the provider used for city lookups.
 */
public interface AddressLoadCallback {
    /***
     * 在主线程回调。
     * @param callback 回调，用于返回省数据
     * @param cityProvider 数据提供者，按名称获取对应的数据列表
     */
    @MainThread
    void onAddressReady(@NonNull ProvinceListCallback callback, @NonNull ProvinceProvider cityProvider);
}
