/*
 * Routed fragment for "user_center_contact" that hands view creation to
 * UserCenterContactFragmentHelper and offers inflateContactView for the fragment_usercenter
 * layout.
 */
package com.valdanor.kuaituantuan.user_center

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.router.annotation.Route

@Route(value = ["user_center_contact"])
class UserCenterContactFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return UserCenterContactFragmentHelper.onCreateView(this, inflater, container, savedInstanceState)
    }

    fun inflateContactView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment's container adds the returned view.
        return inflater.inflate(R.layout.fragment_usercenter, container, false)
    }
}
