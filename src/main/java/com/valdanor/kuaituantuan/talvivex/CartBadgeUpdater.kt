/*
 * Resizes and fills a cart count badge each time it is invoked with a count, and hides the cart
 * view when the count is not positive.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class CartBadgeUpdater(
    private val cartNumTv: TextView,
    private val cartView: View
) : Function1<Int, Unit> {
    override fun invoke(count: Int) {
        var frameLayoutParams = cartNumTv.layoutParams as FrameLayout.LayoutParams
        // Height stays 16dp while width grows with the digit count: 42 gives 22dp, and 150 gives
        // 28dp to fit "99+".
        when {
            count < 10 -> {
                frameLayoutParams.width = TalviVexCommon.dpToPx(16f)
                frameLayoutParams.height = TalviVexCommon.dpToPx(16f)
            }
            count < 100 -> {
                frameLayoutParams.width = TalviVexCommon.dpToPx(22f)
                frameLayoutParams.height = TalviVexCommon.dpToPx(16f)
            }
            else -> {
                frameLayoutParams.width = TalviVexCommon.dpToPx(28f)
                frameLayoutParams.height = TalviVexCommon.dpToPx(16f)
            }
        }
        cartNumTv.layoutParams = frameLayoutParams
        cartNumTv.text = if (count > 99) "99+" else count.toString()
        // Zero or negative counts hide the cart, and INVISIBLE keeps its layout space.
        cartView.visibility = if (count > 0) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }
}
