/*
 * Defines the callbacks a share flow uses: implementers must configure the image saver, and may
 * react to the ready media list.
 */
package com.valdanor.pinduoduo.tiny.share.network

import com.valdanor.kuaituantuan.saver.ImageSaverBuilder

interface ShareCallback {
    fun onMediaListReady(date: MutableList<ShareMedia>) {
        // Nothing to do by default
    }

    fun configureSaver(builder: ImageSaverBuilder)
}
