/*
 * A function object that always returns the fragment it was built with.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(val owner: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return owner
    }
}
