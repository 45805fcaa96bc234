/*
 * Implements the SettingDelegate contract for one-to-one conversations, created by
 * SettingDelegateFactory whenever the conversation is not a group.
 */
package com.valdanor.kuaituantuan.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import com.valdanor.kuaituantuan.common.base.BaseFragment

class SingleChatSettingDelegate(private val convId: String) : SettingDelegate() {

    override fun inflateSettings(
        inflater: LayoutInflater,
        root: ViewGroup,
        fragment: BaseFragment
    ) {

    }

    override fun release() {

    }
}
