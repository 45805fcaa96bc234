/*
 * Receives crash reports that Flutter sends over a method channel and passes them to ErrorLogger.
 * Every call is answered with a null success, whether or not the method name is known.
 */
package com.valdanor.kuaituantuan.modules

import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.flutter.FlutterGlobalModule
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

@FlutterGlobalModule("FlutterCrashReport")
class FlutterCrashReport(binaryMessenger: BinaryMessenger) :MethodChannel.MethodCallHandler{
    companion object{
        private const val TAG = "FlutterCrashReport"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(TAG,"onMethodCall, call.method:${call.method}")
        when(call.method){
            "postException"->{
                // Either argument may be missing: a null message is logged as an empty string,
                // while a null detail appears in the text as "null".
                val msg = call.argument<String>("crash_message")
                val crashDetail = call.argument<String>("crash_detail")
                ErrorLogger.log(TAG,"msg:${msg?:""}, \ndetail:$crashDetail")
            }
        }
        result.success(null)
    }

}
