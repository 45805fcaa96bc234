/*
 * Three home tabs, each with a position index, a numeric type code and an empty flag, plus a
 * lookup from type code to tab.
 */
package com.valdanor.kuaituantuan.data.service

/**
 * empty is a var on enum constants, so a write is shared by every user of that constant for the
 * life of the process.
 */
enum class GroupBuyHomeTabState(val index: Int, val type: Int, var empty: Boolean?) {
    TAB_RECOMMEND(0, 3, null),
    TAB_TIME_DESC(1, 0, null),
    TAB_STAR(2, 200, null),;


    companion object {
        /**
         * Unknown codes fall back to TAB_RECOMMEND, so fromType(5) gives TAB_RECOMMEND and
         * fromType(200) gives TAB_STAR.
         */
        fun fromType(type: Int): GroupBuyHomeTabState {
            return when (type) {
                TAB_TIME_DESC.type -> TAB_TIME_DESC
                TAB_STAR.type -> TAB_STAR
                TAB_RECOMMEND.type -> TAB_RECOMMEND
                else -> TAB_RECOMMEND
            }
        }
    }

}
