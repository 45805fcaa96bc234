/*
 * Maps the string keys of user-center panels to entries that carry a label string resource.
 */
package com.valdanor.kuaituantuan.user_center

import android.text.TextUtils

enum class PanelDesc(
    val key: String,
    val strId: Int
) {
    Material("album", R.string.action_material),
    GroupBuy("ktt", R.string.action_kuai),
    Shop("shop", R.string.action_shop),
    Tools("tool", R.string.action_tools);

    companion object {
        @JvmStatic
        fun from(key: String?): PanelDesc? {
            PanelDesc.values().forEach {
                if (TextUtils.equals(key, it.key)) {
                    return it
                }
            }

            return null
        }

        @JvmStatic
        fun fromList(keyList: MutableList<String>): MutableList<PanelDesc> {
            return ArrayList<PanelDesc>().apply {
                keyList.forEach {
                    from(it)?.let(this::add)
                }
            }
        }
    }
}
