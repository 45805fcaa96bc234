/*
 * Wraps the KttStarActivitySubTabInfo entries that Gson reads from the "sub_tab_list" key.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class KttStarActivitySubTabListResp(
    @SerializedName("sub_tab_list")
    val sub_tab_list: List<KttStarActivitySubTabInfo>
) : Serializable
