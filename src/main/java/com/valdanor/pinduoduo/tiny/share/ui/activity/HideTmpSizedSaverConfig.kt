/*
 * A share callback that saves images into TMP_HIDE and also sets a saver constraint that depends
 * on the constrained flag.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import com.valdanor.kuaituantuan.saver.ImageSaverBuilder
import com.valdanor.kuaituantuan.saver.SubDir
import com.valdanor.pinduoduo.tiny.share.network.AbstractShareCallback

class HideTmpSizedSaverConfig(private val constrained: Boolean) : AbstractShareCallback() {
    override fun configureSaver(saver: ImageSaverBuilder) {
        saver.setSubDir(SubDir.TMP_HIDE)
        // constrained = true passes 1080 to setConstraint, and false passes 0.
        saver.setConstraint(if (constrained) 1080 else 0)
    }
}
