/*
 * Response holding one string under the JSON key result.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SceneValueRsp {
    @SerializedName("result")
    public String result;
}
