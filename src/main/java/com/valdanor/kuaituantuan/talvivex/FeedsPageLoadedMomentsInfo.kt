/*
 * Holds one process-wide list of loaded MomentInfo, reached through instance, which is built once
 * under a lock on first access. The list itself is a plain ArrayList.
 */
package com.valdanor.kuaituantuan.talvivex

import com.valdanor.kuaituantuan.data.service.MomentInfo
import kotlin.LazyThreadSafetyMode

class FeedsPageLoadedMomentsInfo private constructor() {

    val moments: MutableList<MomentInfo> = arrayListOf()

    companion object {
        val instance: FeedsPageLoadedMomentsInfo by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FeedsPageLoadedMomentsInfo()
        }
    }


    /**
     * Clears first, so an empty argument leaves the list empty.
     */
    fun replaceMoments(moments: List<MomentInfo>) {
        this.moments.clear()
        if (moments.isNotEmpty()) {
            this.moments.addAll(moments)
        }
    }

    fun clearMoments() = moments.clear()

}
