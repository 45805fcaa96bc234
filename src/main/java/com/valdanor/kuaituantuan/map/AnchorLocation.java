/*
 * Gson model for the anchor point of a POI search: accuracy, coordinate type, and latitude and
 * longitude kept as strings.
 */
package com.valdanor.kuaituantuan.map;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @desc: 基准点的location
 */

@Keep
public class AnchorLocation {
    @SerializedName(("accuracy"))
    String accuracy;
    @SerializedName("coordinate_type")
    int coordinateType;
    /**
     * 纬度
     */
    @SerializedName("lat")
    String lat;
    /**
     * 经度
     */
    @SerializedName("lng")
    String lng;

}
