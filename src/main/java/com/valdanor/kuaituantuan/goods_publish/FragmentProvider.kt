/*
 * Returns the same fragment on every call, as a fragment producer.
 */
package com.valdanor.kuaituantuan.goods_publish

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
