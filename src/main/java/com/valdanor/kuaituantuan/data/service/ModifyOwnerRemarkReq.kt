/*
 * Serializable request whose parent_order_sn and RemarkInfo list under modify_info_list are both
 * nullable and default to null.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ModifyOwnerRemarkReq(@SerializedName("parent_order_sn") val parentOrderSn: String? = null, @SerializedName("modify_info_list") val modifyInfoList: MutableList<RemarkInfo>? = null) : Serializable
