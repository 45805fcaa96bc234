/*
 * Lets Flutter show a native toast. Other method names are accepted without action, and every call
 * gets a null success.
 */
package com.valdanor.kuaituantuan.modules

import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.flutter.FlutterGlobalModule
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

@FlutterGlobalModule("NativeFlutterMethodChannel")
class NativeFlutterMethodChannel(binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler {

    companion object {
        private const val TAG = "NativeFlutterMethodChannel"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method){
            "toast" ->{
                // A missing text argument is passed on as an empty string instead of failing the
                // call.
                val text = call.argument<String>("text")?:""
                Log.i(TAG,"toast, text:$text")
                ToastUtils.showToastMessage(text)
            }
        }
        result.success(null)
    }
}
