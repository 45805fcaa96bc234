/*
 * Maps each transfer status to a show flag, a share value of 1 or 0, and a string resource, and
 * turns a resolved label back into a status. Lookups compare resolved text, so callers must pass
 * labels exactly as the resources give them.
 */
package com.xm.kuaituantuan.help_sell.pojo

import android.text.TextUtils

import com.xm.kuaituantuan.groupbuy.StringRes
import com.valdanor.im.common.utils.ResourceUtils

import kotlin.jvm.JvmStatic

// 转发状态：是否展示、是否分享，以及对应的描述文案资源
enum class TransferStatus(val is_show: Boolean, val is_share: Int, val strResId: Int) {

    ALL(
        is_show = true,
        is_share = 1,
        strResId = StringRes.transfer_status_all
    ),

    ONLY_OWNER(
        is_show = true,
        is_share = 0,
        strResId = StringRes.transfer_status_only_owner
    ),

    HIDE_ALL(
        is_show = false,
        is_share = 1,
        strResId = StringRes.transfer_status_hide_all
    ),

    HIDE_ONLY_OWNER(
        is_show = false,
        is_share = 0,
        strResId = StringRes.transfer_status_hide_only_owner
    );

    companion object {
        // 获取枚举类的所有描述字符串
        @JvmStatic
        fun getDescriptions(): List<String> {
            val list= arrayListOf<String>()
            TransferStatus.values().forEach {
                // Entries are added in declaration order, so list index i matches values()[i].
                list.add(ResourceUtils.getString(it.strResId))
            }
            return list
        }

        // 根据描述字符串查找对应的枚举项
        @JvmStatic
        fun findByTitle(title: String): TransferStatus {
            values().forEach { status ->
                if (TextUtils.equals(title, ResourceUtils.getString(status.strResId))) {
                    return status
                }
            }
            // 如果没有找到匹配的项，默认返回ALL
            return ALL
        }

        /**
         * Alias of getDescriptions with the same order.
         */
        @JvmStatic
        fun getDescList():List<String>{
            return getDescriptions()
        }
        /**
         * Alias of findByTitle, so an unknown title also gives ALL.
         */
        @JvmStatic
        fun getTransferStatus(title: String):TransferStatus{
            return findByTitle(title)
        }
    }
}
