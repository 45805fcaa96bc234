/*
 * Carries a single ChatGroupInfo value, held read-only in data.
 */
package com.valdanor.im.chatapi

import com.valdanor.kuaituantuan.data.service.ChatGroupInfo

class JoinChatData(val data: ChatGroupInfo)
