/*
 * Serializable response holding one string from album_mini_program_code, exposed as codeUrl.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class MiniCodeResp(
        @SerializedName("album_mini_program_code")
        val codeUrl: String
) : Serializable
