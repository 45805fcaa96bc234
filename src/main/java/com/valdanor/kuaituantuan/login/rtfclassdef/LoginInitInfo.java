/*
 * Gson-mapped reply of the auto-login call: a success flag, an untyped result, and an integer
 * error code with its message.
 */
package com.valdanor.kuaituantuan.login.rtfclassdef;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LoginInitInfo {

    @SerializedName("success")
    public boolean success;
    /**
     * Typed as Object, so Gson fills it with generic maps, lists, strings, doubles or booleans.
     */
    @SerializedName("result")
    public Object result;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("error_msg")
    public String errorMsg;
}
