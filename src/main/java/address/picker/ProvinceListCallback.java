/*
 * Receives the loaded province list on the main thread. It is the single method of the callback
 * that onAddressReady hands out.
 */
package address.picker;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.valdanor.ktt.picker.address_picker.entity.ProvinceEntity;

import java.util.List;

public interface ProvinceListCallback {

    /**
     * 在主线程回调。
     * @param provinces 加载得到的省列表
     */
    @MainThread
    void onProvincesLoaded(@NonNull List<ProvinceEntity> provinces);
}
