/*
 * Holds the single string result that Gson reads from the response.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SceneValueRsp {

    @SerializedName("result")
    public String result;
}
