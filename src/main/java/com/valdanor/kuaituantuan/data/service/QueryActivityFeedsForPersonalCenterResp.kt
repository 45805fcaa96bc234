/*
 * Personal-center feed page: the activities returned and a nullable total count.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo

@Keep
class QueryActivityFeedsForPersonalCenterResp(

        val activity_feeds: List<KttActivityInfo>?,

        val total: Long?
)
