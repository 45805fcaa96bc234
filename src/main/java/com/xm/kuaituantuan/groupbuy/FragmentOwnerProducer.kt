/*
 * Returns the wrapped fragment on each call, for use as an owner producer.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.fragment.app.Fragment

private class FragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
