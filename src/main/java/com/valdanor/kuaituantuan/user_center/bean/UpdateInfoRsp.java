/*
 * Reply to an update call whose single Boolean result stays null if absent.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UpdateInfoRsp {
    @SerializedName("result")
    public Boolean result;
}
