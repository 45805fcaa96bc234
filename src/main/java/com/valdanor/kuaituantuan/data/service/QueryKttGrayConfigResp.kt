/*
 * Gray config reply: a nullable map from string key to config item.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryKttGrayConfigResp(
        @SerializedName("ab_result_map") val abResultMap : HashMap<String, KttGrayConfigItem>?
)
