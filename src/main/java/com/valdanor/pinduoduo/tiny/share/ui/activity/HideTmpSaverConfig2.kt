/*
 * Behaves the same as HideTmpSaverConfig: the image saver writes into the TMP_HIDE subdirectory,
 * and all other callback behaviour is inherited.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import com.valdanor.kuaituantuan.saver.ImageSaverBuilder
import com.valdanor.kuaituantuan.saver.SubDir
import com.valdanor.pinduoduo.tiny.share.network.AbstractShareCallback

class HideTmpSaverConfig2 : AbstractShareCallback() {
    override fun configureSaver(saver: ImageSaverBuilder) {
        saver.setSubDir(SubDir.TMP_HIDE)
    }
}
