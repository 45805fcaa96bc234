/*
 * Gson model for one POI search result: a description under direction_desc kept in distance, an
 * optional location and optional POI details. Equality and hashing depend only on the POI details,
 * so two results with the same details but a different distance or location count as one in a set
 * or map.
 */
package com.valdanor.kuaituantuan.map;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Keep
public class POIEntity {
    @SerializedName("direction_desc")
    private String distance;

    @SerializedName("location")
    @Nullable
    private LocationInfo locationInfo;

    @SerializedName("poi_info")
    @Nullable
    private POIInfo poiInfo;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof POIEntity)) {
            return false;
        }
        POIEntity other = (POIEntity) obj;
        // Two entries whose poiInfo is null in both are equal here, whatever their other fields
        // hold.
        return Objects.equals(getPoiInfo(), other.getPoiInfo());
    }

    @Override
    public int hashCode() {
        // must use the same fields as equals
        return Objects.hash(getPoiInfo());
    }

    public String getDistance() {
        return distance;
    }

    @Nullable
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    @Nullable
    public POIInfo getPoiInfo() {
        return poiInfo;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setPoiInfo(POIInfo poiInfo) {
        this.poiInfo = poiInfo;
    }
}
