/*
 * Refreshes the page with currentState as read at invocation time. The scope argument is not used.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import kotlinx.coroutines.CoroutineScope

// 协程中用页面当前数据刷新页面
internal class SubscribeRefreshBlock(private val activity: ShareEmptyPageActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.refreshPage(activity.currentState)
    }
}
