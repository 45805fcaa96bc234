/*
 * Response holding one result string, which defaults to empty but may still be null from JSON.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class GetSceneValueResp(
        @SerializedName("result")
        var result: String? = "",
) : Serializable
