/*
 * Wraps a fragment in a zero-argument function that returns that same fragment.
 */
package com.valdanor.kuaituantuan.web.ant

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
