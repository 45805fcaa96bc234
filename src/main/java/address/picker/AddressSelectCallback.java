package address.picker;

import com.valdanor.ktt.picker.address_picker.entity.CityEntity;
import com.valdanor.ktt.picker.address_picker.entity.CountyEntity;
import com.valdanor.ktt.picker.address_picker.entity.ProvinceEntity;

/**
 * Parameters carry no nullness annotations, so implementations should not assume all three are
 * set.
 */
public interface AddressSelectCallback {
    /**
     * @param province 选中的省份
     * @param city 选中的市
     * @param county 选中的县
     */
    void onAddressSelected(ProvinceEntity province, CityEntity city, CountyEntity county);
}
