/*
 * Answers Flutter queries about the logged-in user, the proxy account, mini program ids, build
 * flags and server time. It also lets Flutter switch or clear the proxy user number. Each branch
 * yields a value that goes through a single result.success call. Unknown methods get an empty
 * string rather than notImplemented.
 */
package com.valdanor.kuaituantuan.modules

import app.info.KttAppInfo
import app.info.LoginSession
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.ServerTimeUtils
import com.valdanor.kuaituantuan.flutter.FlutterGlobalModule
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

@FlutterGlobalModule("KttEnvChannel")
class KttEnvChannel(binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler {
    companion object {
        private const val TAG = "KttEnvChannel"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(TAG, "onMethodCall, call.method:${call.method}")
        result.success(when (call.method) {
            "getNickname" -> {
                LoginSession.getNickname()
            }
            "getAvatar" -> {
                // The avatar is read from the account of the current proxy number, and a missing
                // avatar becomes an empty string.
                KttAppInfo.getOwnerAccount(KttAppInfo.getProxyNo()).avatar ?: ""
            }
            "getUserNo" -> {
                KttAppInfo.getProxyNo()
            }
            "getRealUserNo" -> {
                KttAppInfo.getMainProxyNo()
            }
            "getKttMiniProgramUserName" ->
                KttAppInfo.getMainMiniProgramId()
            "getAlbumMiniProgramUserName" ->
                KttAppInfo.getSecondaryMiniProgramId()
            "getUid" -> {
                LoginSession.getUserId()
            }
            "getUin" -> {
                LoginSession.getUin()
            }
            "switchProxyUserNo" -> {
                // Setter branches reply with an empty string. A missing user_no clears the proxy,
                // the same as cleanProxyUserNo.
                KttAppInfo.setProxyNo(call.argument<String>("user_no")?:"")
                ""
            }
            "cleanProxyUserNo" -> {
                KttAppInfo.setProxyNo("")
                ""
            }
            "isHutaojie" -> {
                KttAppInfo.isTestServer()
            }
            "isDebug" -> {
                KttAppInfo.isDebugBuild()
            }
            "getServerTime" -> {
                ServerTimeUtils.getServerTime()
            }
            "isProxy" ->
                !LoginSession.isCurrentUserNo(KttAppInfo.getProxyNo()?:"")
            "isStrictCaptain" ->
                LoginSession.getLoginInitInfo().isKttStrictCaptain
            else -> ""
        })
    }
}
