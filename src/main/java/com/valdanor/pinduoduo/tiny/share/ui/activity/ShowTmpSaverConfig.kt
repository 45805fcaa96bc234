/*
 * A share callback whose only change is to send saved images into the TMP_SHOW subdirectory. All
 * other AbstractShareCallback behaviour is inherited.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import com.valdanor.kuaituantuan.saver.ImageSaverBuilder
import com.valdanor.kuaituantuan.saver.SubDir
import com.valdanor.pinduoduo.tiny.share.network.AbstractShareCallback

class ShowTmpSaverConfig : AbstractShareCallback() {
    override fun configureSaver(saver: ImageSaverBuilder) {
        saver.setSubDir(SubDir.TMP_SHOW)
    }
}
