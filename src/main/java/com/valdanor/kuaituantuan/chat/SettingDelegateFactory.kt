/*
 * Picks the settings delegate for a conversation: group chats get GroupChatSettingDelegate, all
 * others SingleChatSettingDelegate.
 */
package com.valdanor.kuaituantuan.chat

object SettingDelegateFactory {
    fun createDelegate(convId: String, isGroup: Boolean): SettingDelegate{
        return if(isGroup){
            GroupChatSettingDelegate(convId)
        }else SingleChatSettingDelegate(convId)
    }
}
