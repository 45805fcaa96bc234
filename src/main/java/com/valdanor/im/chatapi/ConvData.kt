/*
 * Wraps an unread count as LiveData so that observers receive each new value.
 */
package com.valdanor.im.chatapi

import androidx.lifecycle.LiveData

class ConvData(val unreadCount: LiveData<Int>)
