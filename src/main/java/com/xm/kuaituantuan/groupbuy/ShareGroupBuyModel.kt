/*
 * Collects one state per tab type, keyed by type, and answers emptiness questions only once as
 * many distinct types as the expected size have reported.
 */
package com.xm.kuaituantuan.groupbuy

import com.valdanor.kuaituantuan.data.service.GroupBuyHomeTabState

class ShareGroupBuyModel(val size: Int) {
    val shareState = hashMapOf<Int, GroupBuyHomeTabState>()

    /**
     * A repeated type replaces its entry, so size 3 with two distinct types reported gives false.
     */
    fun isFull() = shareState.size == size

    fun isAllEmpty(): Boolean {
        if (isFull()) {
            for (value in shareState.values) {
                // A null empty flag counts as not empty here.
                if (value.empty != true) {
                    return false
                }
            }
            return true
        }
        return false
    }

    fun putState(state: GroupBuyHomeTabState) {
        shareState[state.type] = state
    }

    fun getState(type: Int): GroupBuyHomeTabState? {
        return shareState[type]
    }

    fun findFirstNotEmptyState(): GroupBuyHomeTabState? {
        if (isFull()) {
            // Scans in enum declaration order and returns the first state explicitly marked
            // non-empty; if none is, falls back to the recommend tab.
            for (type in GroupBuyHomeTabState.values()) {
                val state = shareState[type.type]
                if (state != null && state.empty == false) {
                    return state
                }
            }
            return GroupBuyHomeTabState.TAB_RECOMMEND
        }
        return null
    }
}
