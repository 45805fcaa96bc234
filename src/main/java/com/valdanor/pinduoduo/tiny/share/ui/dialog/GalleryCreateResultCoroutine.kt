/*
 * Delegates to momentsCache with the action item and pictures, returning its Boolean unchanged.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import com.xm.ktt.share.model.ActionItem
import com.xm.ktt.share.model.PicItem

internal suspend fun GalleryShareDialog.createResult(
    actionItem: ActionItem,
    picList: List<PicItem>
): Boolean {
    return momentsCache(actionItem, picList)
}
