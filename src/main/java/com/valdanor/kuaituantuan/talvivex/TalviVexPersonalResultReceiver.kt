/*
 * On the main thread, this maps result codes onto the personal fragment. Codes 0 and 1 call
 * toggleCart with false and true, code 2 stores filter conditions read from the bundle, and code
 * 10 schedules a refresh of the other album tabs 800 ms later. Other codes do nothing beyond the
 * superclass call.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import com.valdanor.im.thread.infra.Handlers
import com.valdanor.kuaituantuan.common.MainThreadResultReceiver
import com.valdanor.kuaituantuan.data.service.FilterConditions

class TalviVexPersonalResultReceiver(private val fragment: TalviVexPersonalFragment) : MainThreadResultReceiver() {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        when (resultCode) {
            0 -> {
                fragment.toggleCart(fragment.cartBtn, false)
            }
            1 -> {
                fragment.toggleCart(fragment.cartBtn, true)
            }
            2 -> {
                // Code 2 requires a bundle that holds a FilterConditions under this key; a missing
                // bundle or value makes the non-null cast throw.
                fragment.filterConditions = resultData?.get("FEEDS_MOMENTS_FILTER_CONDITIONS") as FilterConditions
            }
            10 -> {
                // With no bundle the index defaults to 0, so tabs 1 to 3 are refreshed.
                val index = resultData?.getInt("album_page_index") ?: 0
                Handlers.sharedMainThreadHandler().postDelayed({
                    refreshOtherTabs(index, fragment)
                }, 800)
            }
        }
    }

    companion object {
        private fun refreshOtherTabs(albumIndex: Int, fragment: TalviVexPersonalFragment) {
            //刷新其他相册tab
            for (i in 0 until 4) {
                // For example, albumIndex 2 refreshes tabs 0, 1 and 3, while an index outside 0 to
                // 3 refreshes all four.
                if (i != albumIndex) {
                    fragment.viewModel.refresh(
                        fragment.personalCurUin,
                        i
                    )
                }
            }
        }
    }
}
