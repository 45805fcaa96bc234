/*
 * A ResultReceiver whose results are posted to a main-looper handler; onReceiveResult is made
 * public so wrappers can call it directly.
 */
package com.valdanor.kuaituantuan.common

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver

/**
 * 自定义结果回调处理者
 */
abstract class MainThreadResultReceiver() : ResultReceiver(Handler(Looper.getMainLooper())) {

    public override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
    }
}
