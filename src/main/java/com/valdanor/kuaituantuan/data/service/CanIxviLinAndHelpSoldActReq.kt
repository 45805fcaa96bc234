/*
 * Paged feed request with sort, keyword, supplier, sub-tab and history filters. previousRequestId
 * tells a first page from a later one, and the returned feed count is measured against pageSize.
 */
package com.valdanor.kuaituantuan.data.service

import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CanIxviLinAndHelpSoldActReq(
    @SerializedName("sort_type")
    val sortType: Int = 0,
    @SerializedName("keyword")
    val keyword: String? = null,
    @SerializedName("supply_owner_user_no")
    val supplyOwnerUid: String? = null,
    @SerializedName("page_size")
    val pageSize: Int = 20,
    @SerializedName("list_id")
    val listId: String? = null,
    @SerializedName("previous_request_id")
    val previousRequestId: String? = null,
    @SerializedName("star_activity_sub_tab")
    val starActivitySubTabCode: Long? = null,
    @SerializedName("history_combination_sn")
    val historyCombinationSn: String? = null
) {

    /**
     * 是否还有下一页数据
     */
    fun hasMore(resp: QueryIxviLinFeedsListResp?): Boolean {
        // With the default pageSize of 20, a response of 20 feeds means more may follow. 19 feeds,
        // or a null resp or list, means no more.
        return (resp?.feedsList?.size ?: 0) >= pageSize
    }

    fun isFirstPage(): Boolean {
        // A null or empty previousRequestId means this is the first page.
        return TextUtils.isEmpty(previousRequestId)
    }
}
