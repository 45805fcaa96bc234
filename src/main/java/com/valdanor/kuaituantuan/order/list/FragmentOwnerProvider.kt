/*
 * Hands back the fragment it wraps each time it is invoked.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment : Fragment) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
