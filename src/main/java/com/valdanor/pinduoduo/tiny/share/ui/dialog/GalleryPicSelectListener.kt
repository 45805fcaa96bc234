/*
 * Adapts picker.PicSelectListener by forwarding each selected picture to the dialog's
 * handlePicSelected.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import com.xm.ktt.share.model.PicItem
import picker.PicSelectListener

class GalleryPicSelectListener(private val dialog: GalleryShareDialog) :
    PicSelectListener {
    override fun onPicSelect(picItem: PicItem) {
        dialog.handlePicSelected(picItem)
    }
}
