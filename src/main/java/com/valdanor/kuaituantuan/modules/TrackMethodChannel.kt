/*
 * Forwards tracking events from Flutter to the native event tracker. Only the track method with a
 * map argument records an event. A track call with other arguments is still answered with null,
 * while any other method gets an empty string.
 */
package com.valdanor.kuaituantuan.modules

import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.flutter.FlutterGlobalModule
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import event.tracking.EventTracker

@FlutterGlobalModule("TrackMethodChannel")
class TrackMethodChannel(binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler {
    companion object {
        private const val TAG = "TrackMethodChannel"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(TAG, "onMethodCall, call.method:${call.method}")
        if ("track" == call.method) {
            val params = call.arguments
            Log.i(TAG, "onMethodCall, params:$params")
            // Non-map arguments are dropped without logging an error. Null map values are sent as
            // empty strings, and when two keys give the same string the later entry's value is
            // kept.
            if (params is Map<*, *>) {
                // Keys and values are sent as their strings.
                EventTracker.newEventBuilder()
                        .putAllParams(true, params.entries.associate { it.key.toString() to (it.value ?: "").toString() })
                        .track()
            }
            result.success(null)
        } else {
            result.success("")
        }
    }
}
