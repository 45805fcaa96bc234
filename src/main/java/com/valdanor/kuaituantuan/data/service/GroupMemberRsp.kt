/*
 * Response holding a list of KttGroupMember, matched by property name because no @SerializedName
 * is given.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class GroupMemberRsp(
    val user_basic_info_list: MutableList<KttGroupMember>)
