/*
 * A function object that returns the fragment it was built with on every call.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.fragment.app.Fragment

class OwnerFragmentProducer(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }

}
