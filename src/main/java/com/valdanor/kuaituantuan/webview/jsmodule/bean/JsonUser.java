/*
 * A Gson model carrying only the user_no string; @Keep keeps the field through code shrinking.
 */
package com.valdanor.kuaituantuan.webview.jsmodule.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class JsonUser {
    @SerializedName("user_no")
    public String userNo;

    @Override
    public String toString() {
        return "JsonUser{" +
                "userNo='" + userNo + '\'' +
                '}';
    }
}
