/*
 * Gson model for the personal page: avatar and nickname, both nullable.
 */
package com.valdanor.ktt.ktt

import com.google.gson.annotations.SerializedName

class MinePageResponse(
    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("nickname")
    val nickName: String? = null,
)
