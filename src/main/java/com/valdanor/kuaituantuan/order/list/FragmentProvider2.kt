/*
 * Wraps one Fragment as a no-argument function that returns the same instance every call.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentProvider2(private val fragment: Fragment): Lambda<Fragment>(0),
    () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }

}
