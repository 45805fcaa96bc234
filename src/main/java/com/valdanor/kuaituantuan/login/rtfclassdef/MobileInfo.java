/*
 * Gson model holding one phone number string, read from the JSON key "mobile".
 */
package com.valdanor.kuaituantuan.login.rtfclassdef;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MobileInfo {

    /**
     * mobile : string
     */

    @SerializedName("mobile")
    public String mobile;

}
