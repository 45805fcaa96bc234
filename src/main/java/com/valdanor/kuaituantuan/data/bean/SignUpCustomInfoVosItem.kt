/*
 * Describes one custom sign-up field; hide and required default to false, and the rest default to
 * null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class SignUpCustomInfoVosItem(
    val hide: Boolean? = false,
    val optionList: List<String>? = null,
    val customId: Long? = null,
    val name: String? = null,
    val type: Int? = null,
    val required: Boolean? = false
)
