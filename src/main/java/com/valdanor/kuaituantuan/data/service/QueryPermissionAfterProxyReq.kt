/*
 * Holds one nullable owner_user_no string; @Keep stops shrinkers from renaming or removing it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class QueryPermissionAfterProxyReq(val owner_user_no: String?)
