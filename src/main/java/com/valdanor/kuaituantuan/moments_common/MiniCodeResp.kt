/*
 * Wraps the album mini program code URL that the server returns under album_mini_program_code.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MiniCodeResp(
    @field:SerializedName("album_mini_program_code")
    val codeUrl: String
): Serializable
