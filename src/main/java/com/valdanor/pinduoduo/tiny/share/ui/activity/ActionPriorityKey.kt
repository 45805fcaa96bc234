/*
 * Maps an ActionItem to its priority so it can serve as an ordering key.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import com.xm.ktt.share.model.ActionItem

internal object ActionPriorityKey : (ActionItem) -> Int {
    override fun invoke(t: ActionItem): Int = t.priority
}
