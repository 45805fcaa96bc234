/*
 * Gson request body carrying a single integer setting_group value.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsMaterialSettingReq {

    @SerializedName("setting_group")
    public int settingGroup;
}
