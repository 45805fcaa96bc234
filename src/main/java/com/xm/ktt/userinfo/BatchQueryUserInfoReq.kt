/*
 * Request body carrying the `target_uin_list` for a batch user info query.
 */
package com.xm.ktt.userinfo

import androidx.annotation.Keep

@Keep
class BatchQueryUserInfoReq(val target_uin_list: List<String>)
