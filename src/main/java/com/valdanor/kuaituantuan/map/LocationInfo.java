/*
 * Gson model for a point: a coordinate type, plus latitude and longitude held as strings and
 * reached through getters and setters. Search results embed it in POIEntity.
 */
package com.valdanor.kuaituantuan.map;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LocationInfo {
    /**
     * 坐标系
     */
    @SerializedName("coordinate_type")
    private int coordinateType;
    /**
     * 纬度
     */
    @SerializedName("lat")
    private String lat;
    /**
     * 经度
     */
    @SerializedName("lng")
    private String lng;

    public int getCoordinateType() {
        return coordinateType;
    }

    /**
     * Returns the latitude text exactly as received; nothing here parses or checks it.
     */
    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
