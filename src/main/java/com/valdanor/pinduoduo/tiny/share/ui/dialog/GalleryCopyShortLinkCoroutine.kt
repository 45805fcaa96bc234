/*
 * Copies the given short link to the clipboard, then shows a toast confirming the copy.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils

internal fun GalleryShareDialog.copyShortLinkToClipBoard(shortLink:String) {
    ClipboardUtils.copyToClipboard(context, shortLink)
    ToastUtils.showToastMessage("复制成功")
}
