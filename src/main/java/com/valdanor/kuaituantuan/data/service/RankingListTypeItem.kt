/*
 * Serializable ranking list type with a nullable type, title and subtitle; getId turns the
 * nullable integer type into a Long id that is never null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class RankingListTypeItem(
    @SerializedName("type")
    var type: Int?,

    @SerializedName("title")
    var title: String?,

    @SerializedName("sub_title")
    var subTitle: String?
) : Serializable {
    /**
     * Returns 3 when type is null and otherwise the type widened to a Long, so type 7 gives 7L and
     * a missing type gives 3L.
     */
    fun getId(): Long {
        return when (type) {
            null -> { 3L }
            else -> {
                // The !! is needed because type is a mutable property, so the null branch above
                // does not smart-cast it.
                type!!.toLong()
            }
        }
    }
}
