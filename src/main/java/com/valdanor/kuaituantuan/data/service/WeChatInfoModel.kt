/*
 * Mutable pair of nullable strings, we_chat_no and we_chat_qrcode, both defaulting to null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class WeChatInfoModel(
        var we_chat_no: String? = null,
        var we_chat_qrcode: String? = null
)
