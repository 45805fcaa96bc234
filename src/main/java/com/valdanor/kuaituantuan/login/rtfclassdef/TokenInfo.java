/*
 * Gson model that reads the access_token JSON value into its token field.
 */
package com.valdanor.kuaituantuan.login.rtfclassdef;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TokenInfo {

    /**
     * access_token	string	访问Token。
     */

    @SerializedName("access_token")
    public String token;
}
