/*
 * Response body that maps ranking_list_type_list onto RankingListTypeItem entries; because the
 * property is a var, callers can replace the list after parsing.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryRankingListTypeRsp(
    @SerializedName("ranking_list_type_list")
    var rankingListTypes: List<RankingListTypeItem>?
)
