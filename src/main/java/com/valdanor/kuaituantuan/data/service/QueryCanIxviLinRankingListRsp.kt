package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo

/**
 * requestId and listId line up with previousRequestId and listId on
 * QueryCanIxviLinRankingListReq.
 */
@Keep
class QueryCanIxviLinRankingListRsp(
        @SerializedName("ranking_list") val rankingList: List<KttActivityInfo>?,
        @SerializedName("has_more") val hasMore: Boolean?,
        @SerializedName("request_id") val requestId: String?,
        @SerializedName("list_id") val listId: String?
)
