/*
 * Click listener that holds everything one share submission needs and, on each click, passes it
 * with the clicked view to GroupShareChatFragment.submitShare.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.view.View
import android.widget.Switch

import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref

internal class ChatFragmentClickListener(
    val view: View,
    val position: Int,
    val sharedCount: Ref.IntRef,
    val replyKwaiId: String,
    val filePath: String,
    val countdown: Ref.ObjectRef<CountDownLatch?>,
    val fragment: GroupShareChatFragment,
    val momentType: Int,
    val max: Switch
) : View.OnClickListener {
    override fun onClick(v: View?) {
        GroupShareChatFragment.submitShare(
            view,
            position,
            sharedCount,
            replyKwaiId,
            filePath,
            countdown,
            fragment,
            momentType,
            max,
            v
        )
    }
}
