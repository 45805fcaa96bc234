/*
 * A share callback that saves into TMP_SHOW with an optional constraint and reorders the prepared
 * media list by each item's original position.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import com.valdanor.kuaituantuan.common.utils.ListUtils
import com.valdanor.kuaituantuan.saver.ImageSaverBuilder
import com.valdanor.kuaituantuan.saver.SubDir
import com.valdanor.pinduoduo.tiny.share.network.ShareCallback
import com.valdanor.pinduoduo.tiny.share.network.ShareMedia

class ShowTmpSizedSaverConfig(private val constrained: Boolean) : ShareCallback {
    override fun configureSaver(saver: ImageSaverBuilder) {
        saver.setSubDir(SubDir.TMP_SHOW)
        // constrained = true passes 1080 to setConstraint, and false passes 0.
        saver.setConstraint(if (constrained) 1080 else 0)
    }

    override fun onMediaListReady(medias: MutableList<ShareMedia>) {
        // The sort key is originItem.position. No result is reassigned, so any reordering must act
        // on the passed list itself.
        ListUtils.sortByPriorityDescending(medias) { it.originItem.position }
    }
}
