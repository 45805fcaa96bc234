package com.valdanor.kuaituantuan.map;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Name and address of one place found by the location search.
 */
@Keep
public class POIInfo {
    @SerializedName("title")
    private String title;

    @SerializedName("address")
    private String address;

    @SerializedName("province")
    private String province;

    @SerializedName("city")
    private String city;

    @SerializedName("district")
    private String district;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof POIInfo)) {
            return false;
        }
        POIInfo other = (POIInfo) obj;
        return Objects.equals(title, other.title) && Objects.equals(address, other.address)
                && Objects.equals(province, other.province) && Objects.equals(city, other.city)
                && Objects.equals(district, other.district);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, address, province, city, district);
    }
}
