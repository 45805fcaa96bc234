/*
 * Supplies, on a worker thread, the entity list for a province name. The returned list must not be
 * null, even when nothing matches.
 */
package address.picker;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.valdanor.ktt.picker.address_picker.entity.ProvinceEntity;

import java.util.List;

public interface ProvinceProvider {
    /***
     * 在工作线程调用。
     * @param province 省份名称
     */
    @NonNull
    @WorkerThread
    List<ProvinceEntity> getCities(@NonNull String province);
}
