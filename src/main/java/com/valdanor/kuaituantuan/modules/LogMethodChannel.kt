/*
 * Routes log lines from Flutter to the native log level named by the method. When need_report is
 * true, it also sends the line as a custom report tagged with the message and the method name.
 * Every call is answered with a null success.
 */
package com.valdanor.kuaituantuan.modules

import com.valdanor.kuaituantuan.flutter.FlutterGlobalModule
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.report4.CustomReport
import app.tracker.TrackerHolder

@FlutterGlobalModule("LogMethodChannel")
class LogMethodChannel(binaryMessenger: BinaryMessenger): MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // msg and need_report are read before dispatch, so a call with an unknown method logs
        // nothing but can still be reported.
        val msg = call.argument<String?>("msg")?:""
        val needReport = call.argument<Boolean>("need_report")
        when(call.method){
            "KTTInfo" -> {
                LogLevels.logInfo("LogMethodChannel", msg)
            }
            "KTTWarn" -> {
                LogLevels.logWarn("LogMethodChannel", msg)
            }
            "KTTDebug" -> {
                LogLevels.ignore("LogMethodChannel", msg)
            }
            "KTTError" -> {
                LogLevels.logError("LogMethodChannel", msg)
            }
        }
        if(needReport==true){
            TrackerHolder.getEventTracker().reportCommon(CustomReport.Builder()
                    .withReportId(90692).withTags(
                            hashMapOf("msg" to msg, "level" to call.method)
                    ).build())
        }
        result.success(null)
    }
}
