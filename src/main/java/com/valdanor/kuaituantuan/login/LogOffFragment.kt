/*
 * Screen routed as log_off whose button and performBackPress both wipe the stored login session
 * and open the login route. Toolbar setup happens in onStart and click wiring in onViewCreated,
 * once the view exists.
 */
package com.valdanor.kuaituantuan.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.network.NetworkConfigHelper
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import app.info.LoginSession

@Route("log_off")
class LogOffFragment : BaseFragment() {

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LogOffViewHelper.createView(this, inflater, container, savedInstanceState)
    }

    override fun performBackPress() {
        goLoginPage()
    }

    private fun clearLoginInfo() {
        LoginSession.setAccessToken("")
        LoginSession.setUserId("")
        LoginSession.setUin("")
        LoginSession.setNickname("")
        // Called only after all four fields are blanked, so anything it reads sees the empty
        // values.
        NetworkConfigHelper.notifyAppInfoChanged()
    }

    private fun goLoginPage() {
        // Clearing first means the login route opens with no leftover credentials.
        clearLoginInfo()
        Router.build("login")
            .anim(AttrRes2.attrPrimary, AttrRes2.attrSecondary)
            .go(requireContext())
        // Finishing the host activity removes this screen, so backing out of login cannot return
        // to it.
        requireActivity().finish()
    }

    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutRes2.layoutLoginPage, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs on each onStart, so the toolbar is restyled whenever the screen returns to the
        // foreground.
        getToolbar().setToolbarBackgroundColor(ColorRes2.colorDivider).setLeftVisible(true)
            .setTitle(ResourceUtils.getString(StringRes.logOffTitle))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no such button, the ?. call leaves no listener attached.
        view.findViewById<View>(IdRes.logOffButton)?.setOnClickListener {
            goLoginPage()
        }
    }
}
