/*
 * Response body holding the `UserBasicInfo` entries returned by the batch query.
 */
package com.xm.ktt.userinfo

import androidx.annotation.Keep

@Keep
class BatchQueryUserInfoResp(val user_basic_info_list: List<UserBasicInfo>)
