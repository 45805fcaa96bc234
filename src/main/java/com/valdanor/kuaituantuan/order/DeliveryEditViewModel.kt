/*
 * Holds the state and server calls behind the delivery edit page: a process-wide cache of shipping
 * company names, a LiveData tip flag, and calls that create, modify, delete and look up logistics
 * records through OrderListApi. Building the ViewModel starts filling the shared cache, and
 * filterShipCompanies reads from it, so suggestions stay empty until that fetch returns a list.
 * Create and modify report their outcome both as a toast and as a Boolean, while delete only shows
 * a toast.
 */
package com.valdanor.kuaituantuan.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorMessage

import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.order.list.ActivityNoReq
import com.valdanor.kuaituantuan.order.list.LogisticCompanyItem
import com.valdanor.kuaituantuan.order.list.LogisticReq
import com.valdanor.kuaituantuan.order.list.OrderListApi
import com.valdanor.kuaituantuan.order.list.QueryLogisticCompanyReq

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeliveryEditViewModel : ViewModel() {

    private val orderService by lazy { RetrofitManager.getInstance().createService(OrderListApi::class.java) }

    init {
        // This runs on every construction, but once the shared cache is filled, later instances
        // return early and send no request.
        updateAllShipCpy()
    }

    // **************************************************************************************
    // activity status tips
    private val showTips = MutableLiveData(false) //物流是否展示提示

    fun getShowTips(): LiveData<Boolean> {
        return showTips
    }

    /**
     * The coroutine runs on the main dispatcher, so showTips is set on the main thread. If the
     * body or its flag is null, the previous value is kept, which starts as false.
     */
    fun checkIsShowTips(actNo: String) {
        viewModelScope.launch(Dispatchers.Main) {
            orderService.checkJoinOrderRecordExist(ActivityNoReq(actNo)).awaitBody()?.is_join_order_record_exist()?.apply {
                showTips.value = this
            }
        }
    }
    // **************************************************************************************

    // **************************************************************************************
    // page logic

    // region all ship company names
    companion object {
        /**
         * The list lives in the companion object, so one list is shared by all instances for the
         * life of the process. Every read and write locks on the list itself.
         */
        private val shipCompanies = mutableListOf<LogisticCompanyItem>() // 全部物流信息
    }

    fun updateAllShipCpy() {
        if (synchronized(shipCompanies) { shipCompanies.isNotEmpty() }) {
            return
        }

        // GlobalScope is not cancelled when this ViewModel is cleared, so the fetch can still fill
        // the shared cache. A null body leaves the cache empty, and the next call retries.
        GlobalScope.launch(Dispatchers.Default) {
            val list = orderService.queryAllShipCompanyNames().awaitBody()
            OrderNoopLogger.log("Order.Delivery", "all ship company size ${list?.size}")
            list?.apply {
                synchronized(shipCompanies) {
                    // The list is checked again under the lock because two instances can both pass
                    // the first check and both fetch. Only the first list to arrive is added, so
                    // names are not duplicated.
                    if (shipCompanies.isEmpty()) {
                        shipCompanies.addAll(list)
                    }
                }
            }
        }
    }

    fun filterShipCompanies(text: String): List<String> {
        val matchNames = mutableListOf<String>() // 模糊匹配到的节点信息
        synchronized(shipCompanies) { shipCompanies.toList() }.forEach {
            // The match is a case-insensitive substring test, so "ex" matches "EXP". An empty text
            // matches every entry with a name, and null names are skipped.
            if (it.ship_name?.contains(text, true) == true) {
                it.ship_name?.let { name -> matchNames.add(name) }
            }
        }
        return matchNames
    }
    // endregion all ship company names

    /**
     * 创建物流
     */
    suspend fun createLogisticInfo(orderSn: String, trackNo: String, cpy: String): Boolean {
        val result = orderService.createLogistics(
            LogisticReq(orderSn, trackNo, cpy)
        ).awaitResponse()

        if (result == null) {
            ToastUtils.showToastMessage("创建物流信息失败")
            return false
        }

        OrderLogger.logInfo("Order.Delivery", "rsp ${result.body()}")
        if (result.isSuccessful) {
            // Success needs both an HTTP success and a true result in the body. A missing body or
            // flag returns false with no toast.
            return result.body()?.result ?: false
        }
        ToastUtils.showToastMessage(result.getErrorMessage())
        return false
    }

    /**
     * 修改物流
     */
    suspend fun modifyLogisticInfo(logisticSn: String?, orderSn: String, trackNo: String, cpy: String): Boolean {
        // This returns isSuccessful after toasting either success or the server error. The elvis
        // branch runs only for a null response: it toasts a generic failure and returns false.
        return orderService.modifyLogistics(
            LogisticReq(orderSn, trackNo, cpy, logisticSn)
        ).awaitResponse()?.apply {
            if (isSuccessful) {
                ToastUtils.showToastMessage("修改成功")
            } else {
                ToastUtils.showToastMessage(getErrorMessage())
            }
        }?.isSuccessful ?: false.also { ToastUtils.showToastMessage("修改物流信息失败") }
    }

    /**
     * 删除物流
     */
    fun deleteLogisticInfo(logisticSn: String?, orderSn: String, trackNo: String, cpy: String) {
        // Runs fire-and-forget on IO. The caller gets no result, only a toast.
        GlobalScope.launch(Dispatchers.IO) {
            orderService.removeLogistics(
                LogisticReq(orderSn, trackNo, cpy, logisticSn)
            ).awaitResponse()?.apply {
                if (isSuccessful) {
                    ToastUtils.showToastMessage("删除成功")
                } else {
                    ToastUtils.showToastMessage(getErrorMessage())
                }
            } ?: ToastUtils.showToastMessage("删除物流信息失败")
        }
    }

    /**
     * 根据物流单号获取物流公司名称
     */
    suspend fun queryLogisticCompanyByTrackNo(trackNo: String, actNo: String): List<String> =
        orderService.queryLogisticCompanies(QueryLogisticCompanyReq(trackNo, actNo)).awaitBody()
            .also {
                // The raw list is logged and may be null. Null entries are dropped, and a null
                // body yields an empty list.
                OrderLogger.logInfo("Order.Delivery", "find logistic company $it")
            }?.mapNotNull { it } ?: arrayListOf()

    // endregion page logic

}
