/*
 * Maps each inform audience to a numeric type and a string resource, and converts between values
 * and their localized display texts.
 */
package com.xm.kuaituantuan.help_sell.pojo

import android.text.TextUtils
import androidx.annotation.StringRes
import com.xm.kuaituantuan.groupbuy.R
import com.valdanor.im.common.utils.ResourceUtils

enum class InformType(val type: Int, @StringRes val strResId: Int) {

    ALL(1, R.string.help_sell_all_people),

    HELP_SELLER(2, R.string.help_sell_help_seller),

    NORMAL_MEMBER(3, R.string.help_sell_normal_member),

    /**
     * NO_INFORM has type 0 but is declared last, so it comes last in values() and in getTexts().
     */
    NO_INFORM(0, R.string.help_sell_no_inform);

    companion object {
        /**
         * 通过文本查找type
         */
        fun findByText(str: String): InformType {
            for (type in values()) {
                // The match is on the current localized string, so it depends on the app's
                // language.
                if (TextUtils.equals(str, ResourceUtils.getString(type.strResId))) {
                    return type
                }
            }
            // Text matching no entry's string falls back to ALL instead of failing.
            return ALL
        }

        /**
         * 所有枚举类型文本
         */
        fun getTexts(): List<String> {
            val list = arrayListOf<String>()
            for (type in values()) {
                list.add(ResourceUtils.getString(type.strResId))
            }
            return list
        }
    }
}
