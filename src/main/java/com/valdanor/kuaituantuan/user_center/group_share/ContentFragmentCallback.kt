/*
 * Result callback that holds a share task's settings and, when a result arrives, forwards them
 * with the result code and Bundle to ShareResultHandler.restartTaskCallback.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.os.Bundle

import callback.ResultCallback

import kotlin.jvm.internal.Ref

internal class ContentFragmentCallback(
    val type: Int,
    val version: Int,
    val syncChat: Boolean,
    val shareChats: ArrayList<MQTTChatSessionInfo>,
    val selectedIds: ArrayList<String>,
    val content: String,
    val parentRef: Ref.ObjectRef<String?>,
    val kwaiRef: Ref.ObjectRef<String?>
) : ResultCallback<Bundle> {
    override fun onResult(code: Int, data: Bundle?) {
        GroupShareContentFragment.ShareResultHandler.restartTaskCallback(
            type,
            version,
            syncChat,
            shareChats,
            selectedIds,
            content,
            parentRef,
            kwaiRef,
            code,
            data
        )
    }
}
