/*
 * Response body with nullable chat group info and a nullable joined flag; the property names are
 * used directly as the JSON keys.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class QueryMemberEntranceResp(
    val group_info: ChatGroupInfo?,
    val is_joined: Boolean?
)
