/*
 * Paged response holding activity info nodes with a total and a has-more flag; every field
 * defaults to null when absent, and the class is Java-Serializable.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class RelateActivityResp(
    @SerializedName("total")
    val total: Long? = null,
    @SerializedName("has_more")
    val hasMore: Boolean? = null,
    @SerializedName("group_info_node_list")
    val groupInfoNodeList: List<ActivityInfoNodesItem>? = null
) : Serializable
