/*
 * Opens the logistics edit page from a JS bridge call. It passes the order sn and activity number
 * from the request, plus a result receiver tied to the calling activity's lifecycle. When edit
 * mode is 1 and the info JSON parses with all three fields set, the parsed logistics and the mode
 * are also attached. The bridge callback gets 0 as soon as navigation starts, and the edit result
 * goes later to the separate JS callback.
 */
package com.valdanor.kuaituantuan.order.js

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.callback2.ResultListener
import com.melvetor.android.hybrid.bridge.BridgeRequest
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.data.bean.KttOrderLogistics
import com.valdanor.pinduoduo.basekit.util.JsonUtils2
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface
import com.valdanor.router.Router

/**
 * @title: 订单相关的类
 */
@JsGlobalModule("JSOrder")
class JSOrder {

    /**
     * 订单物流编辑
     */
    @JsInterface
    fun kttLogisticEdit(
        request: BridgeRequest,
        callback: ResultListener
    ) {
        val jsCallback = request.optBridgeCallback("callback")
        var lifecycle: Lifecycle? = null
        try {
            // If the context is not a FragmentActivity, the cast throws and the receiver is built
            // with a null lifecycle.
            lifecycle = (request.context as FragmentActivity).lifecycle
        } catch (e: Exception) {
            lifecycle = null
        }
        val bridgeRequest = request

        Router.build("logistic_edit_page")
            .with("key_ktt_order_sn", request.optString("key_ktt_order_sn") ?: "")
            .with("ktt_act_no", request.optString("ktt_act_no") ?: "")
            .with("callback", WeakMainResultReceiver(
                object : LifecycleReceiver(lifecycle) {
                    override fun onReceiveResult(resultCode: Int, data: Bundle?) {
                        // Only code 1 is forwarded to JS; any other result code is dropped
                        // silently.
                        when(resultCode) {
                            1 -> {
                                val result: MutableMap<String, Any?> = mutableMapOf()
                                // A null Bundle still sends an empty map, so JS sees success with
                                // no fields.
                                data?.keySet()?.forEach {
                                    result[it] = data.get(it)
                                }
                                jsCallback?.onResult(0, result)
                            }
                        }
                    }
                }
            ))
            .apply {
                val mode = bridgeRequest.optInt("key_logistic_edit_mode", 0)
                val infoJsonStr = bridgeRequest.optString("key_logistic_info_json")
                // For example, mode 0 with valid JSON, or mode 1 with an empty string, opens the
                // page without prefilled info.
                if (!infoJsonStr.isNullOrEmpty() && mode == 1){
                    val logisticInfo = JsonUtils2.fromJson(infoJsonStr, KttOrderLogistics::class.java)
                    if (logisticInfo?.logisticsBizSn != null &&
                        logisticInfo.shippingNo != null &&
                        logisticInfo.shippingCompany != null
                    ) {
                        this.with("key_logistic_info", logisticInfo)
                            .with("key_logistic_edit_mode", 1)
                    }
                }
            }
            .go(request.context)

        callback.onResult(0, null)

    }
}
