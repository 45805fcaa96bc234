/*
 * Gson model carrying only the current search scene string.
 */
package com.valdanor.kuaituantuan.map;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PayLoadInfo {
    /**
     * 当前搜索场景
     */
    @SerializedName("scene")
    String scene;

}
