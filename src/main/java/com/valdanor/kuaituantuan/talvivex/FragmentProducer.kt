/*
 * Supplies one fixed fragment instance, as a no-argument function, on every call.
 */
package com.valdanor.kuaituantuan.talvivex

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
