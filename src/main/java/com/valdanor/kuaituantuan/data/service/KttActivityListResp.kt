/*
 * Response model that Gson fills from the JSON key activity_feeds_list; @Keep stops shrinking from
 * renaming it, and it is Serializable.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import java.io.Serializable

@Keep
class KttActivityListResp(
    @SerializedName("activity_feeds_list")
    val activityFeedsList:List<KttActivityInfo>
):Serializable {

}
