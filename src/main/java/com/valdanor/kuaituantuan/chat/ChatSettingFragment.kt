/*
 * Hosts the chat settings screen for one conversation. onCreate reads the conversation id and
 * group flag from the arguments and asks SettingDelegateFactory for a matching SettingDelegate.
 * View creation goes through ChatSettingViewHelper, which is handed this fragment and reaches
 * onCreateViewBody. The body inflates a frame layout and lets the delegate fill its scroll view,
 * and the delegate is released when the view is destroyed.
 */
package com.valdanor.kuaituantuan.chat

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.router.annotation.Route
import ui.binding4.FrameLayoutBinding

@Route("chat_setting")
class ChatSettingFragment : BaseFragment() {

    private var binding: FrameLayoutBinding? = null

    private var convId: String? = null
    private var isGroup = false

    private var delegate: SettingDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val convId = arguments?.getString("key_chat_conversation_id") ?: ""
        // If arguments exist but the flag is missing, getBoolean yields false. The true fallback
        // applies only when there are no arguments at all.
        val isGroup = arguments?.getBoolean("params_is_group") ?: true

        // Without an id the fragment finishes and the delegate stays null, so onCreateViewBody
        // adds no settings.
        if (TextUtils.isEmpty(convId)) {
            finish()
            return
        }

        this.convId = convId
        this.isGroup = isGroup

        delegate = SettingDelegateFactory.createDelegate(convId, isGroup)

    }

    override fun useToolbar() = true

    override fun onDestroyView() {
        delegate?.release()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ChatSettingViewHelper.createFragmentView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewBody(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val bind = FrameLayoutBinding.inflate(inflater, container, false)
        binding = bind
        delegate?.let {
            val layout = bind.scrollView
            it.inflateSettings(inflater, layout, this)
        }
        return bind.root
    }
}
