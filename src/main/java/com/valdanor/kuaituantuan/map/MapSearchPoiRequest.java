package com.valdanor.kuaituantuan.map;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @desc: POI查询参数
 */
@Keep
public class MapSearchPoiRequest {
    /**
     * 中心点location
     */
    @SerializedName("anchor_location")
    AnchorLocation anchorLocation;

    /**
     * 分页cursor
     */
    @SerializedName("cursor")
    String cursor;

    /**
     * 查询的关键字
     */
    @SerializedName("mix_word")
    String mixWord;

    /**
     * 透传参数
     */
    @SerializedName("payload")
    PayLoadInfo payload;
    /**
     * 返回的POI条目数
     */
    @SerializedName("size")
    int size;


    /**
     * GPS定位
     */
    @SerializedName("user_location")
    UserLocation userLocation;


}
