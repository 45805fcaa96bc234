/*
 * Sends one batch cart-upsert request for the given goods from a coroutine on the main thread.
 * Only when a response arrives and reports success does it show a success toast, tell the window,
 * and then dismiss it.
 */
package com.valdanor.kuaituantuan.talvivex

import app.api2.MomentApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitResponse
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.AddCartGoodsInfo
import com.valdanor.kuaituantuan.data.service.BatchAddCartReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PurchaseWindowHelper {
    fun batchAddToCart(window: PurchaseWindow, goods: List<AddCartGoodsInfo>) {
        GlobalScope.launch(Dispatchers.Main) {
            val response = RetrofitManager.getInstance()
                .createService(MomentApi::class.java)
                .batchUpsertCartGoods(BatchAddCartReq(goods))
                .awaitResponse()
            // A null response or an unsuccessful status does nothing at all: no toast appears and
            // the window stays open.
            if (response != null && response.isSuccessful) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(StringRes.add_to_cart_success))
                // The window is told about the success before it is dismissed, so it still handles
                // the result while showing.
                window.onBatchAddCartSuccess()
                window.dismiss()
            }
        }
    }
}
