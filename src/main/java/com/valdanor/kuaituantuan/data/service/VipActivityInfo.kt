/*
 * Two nullable activity flags: whether statistics exist and whether to block.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class VipActivityInfo (
    @SerializedName("has_statistics") val hasStatistics: Boolean?,
    @SerializedName("should_block") val shouldBlock: Boolean?
) : Serializable
