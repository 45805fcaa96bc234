/*
 * Another MainThreadResultReceiver that drops every result code and bundle sent to it.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle

import com.valdanor.kuaituantuan.common.MainThreadResultReceiver

class NoopMomentResultReceiver2 : MainThreadResultReceiver() {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
    }
}
