/*
 * Gson request body for PddIdService: a fixed name field plus the secure token from
 * requestUserData as encryptInfo.
 */
package com.valdanor.kuaituantuan.pddid;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PddIdReq {
    @SerializedName("name")
    public String name = "ktt";
    @SerializedName("encryptInfo")
    public String encryptInfo = "";
}
