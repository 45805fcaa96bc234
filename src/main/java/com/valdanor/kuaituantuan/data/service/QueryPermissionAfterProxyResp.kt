/*
 * Response body whose property name permission_volist is also the JSON key for a nullable list of
 * PermissionListItem entries.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class QueryPermissionAfterProxyResp(
    val permission_volist: List<PermissionListItem>?
)
