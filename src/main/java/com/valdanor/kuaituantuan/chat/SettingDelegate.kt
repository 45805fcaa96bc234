/*
 * Abstract contract shared by the group and one-to-one chat settings delegates that
 * SettingDelegateFactory chooses between per conversation.
 */
package com.valdanor.kuaituantuan.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import com.valdanor.kuaituantuan.common.base.BaseFragment

abstract class SettingDelegate  {
    /**
     * 注入当前设置信息
     */
    abstract fun inflateSettings(inflater:LayoutInflater,root: ViewGroup,fragment: BaseFragment)

    /**
     * 释放资源
     */
    abstract fun release()
}
