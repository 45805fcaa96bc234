/*
 * Request body with one mutable, nullable scene number, null until the caller sets it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class GetSceneValueReq(
        @SerializedName("scene")
        var scene: Int? = null,
) : Serializable
