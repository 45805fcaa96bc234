/*
 * Gson maps the JSON keys seqId and seqType onto this pair.
 */
package com.valdanor.im.sdk.pdd_main.model

import com.google.gson.annotations.SerializedName

class SyncKey(
    @SerializedName("seqId")
    val seqId: Long,
    @SerializedName("seqType")
    val seqType: Long,
)
