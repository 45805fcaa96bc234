/*
 * Part of the request payload, serialized by Gson under the listed JSON names; @Keep stops code
 * shrinking from removing or renaming it.
 */
package com.valdanor.kuaituantuan.map;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserLocation {

    @SerializedName("lat")
    String lat;
    @SerializedName("lng")
    String lng;
    @SerializedName("accuracy")
    String accuracy;
    @SerializedName("coordinate_type")
    int coordinateType;
}
