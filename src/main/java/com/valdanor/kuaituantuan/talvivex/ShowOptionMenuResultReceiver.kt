/*
 * A receiver whose results arrive on the given handler. Only result code 6 tells the listener that
 * the id's follow state changed to true; other codes are ignored.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

class ShowOptionMenuResultReceiver(
    private val callback: OnFeedActionListener,
    private val id: String,
    handler: Handler
) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == 6) {
            callback.onFollowChanged(id, true)
        }
    }
}
