/*
 * Relays a successful operation to an optional outer receiver. Only result code 1 is forwarded,
 * re-sent as code 11 with a bundle holding the operation type and moment id. Other codes, or a
 * null receiver, produce nothing.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import android.os.ResultReceiver

import com.valdanor.kuaituantuan.common.MainThreadResultReceiver

import app.util.bundle.createBundle

class OperateResultReceiver(
    private val receiver: ResultReceiver?,
    private val operateType: Int,
    private val momentsId: String
) : MainThreadResultReceiver() {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == 1) {
            receiver?.send(
                11,
                createBundle(
                    "CALLBACK_OPERATE_TYPE" to operateType,
                    "MOMENTS_ID" to momentsId
                )
            )
        }
    }
}
