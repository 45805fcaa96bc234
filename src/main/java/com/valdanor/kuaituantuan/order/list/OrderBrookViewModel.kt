/*
 * Runs a shipping-order report flow through a Retrofit service: it starts a report preview, checks
 * its status by ticket and emails the report. Each public call launches a coroutine on the IO
 * dispatcher in viewModelScope, awaits the response and posts the outcome to a private
 * MutableLiveData. The UI reads those through the read-only getters at the end. Any failed call,
 * or a null response, goes to the shared error message.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.mars.xlog.PLog
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorMessage
import com.valdanor.kuaituantuan.order.list.request.QueryOrderExportRequest
import com.valdanor.kuaituantuan.order.list.request.QueryOrderLinkRequest
import com.valdanor.kuaituantuan.order.list.request.SendOrderToEmailRequest
import order.model.TicketResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderBrookViewModel : ViewModel() {
    /**
     * Lazy, so the Retrofit service is built on the first request, not when the ViewModel is
     * created.
     */
    private val orderListService: OrderListApi by lazy {
        RetrofitManager.getInstance().createService(OrderListApi::class.java)
    }

    /**
     * Shared by all four requests, so an observer cannot tell which call failed from this value
     * alone.
     */
    private val errorMessage: MutableLiveData<String> = MutableLiveData()
    private val ticket: MutableLiveData<String> = MutableLiveData()
    private val exportResult: MutableLiveData<TicketResult> = MutableLiveData()
    private val exportTaskResult: MutableLiveData<TicketResult> = MutableLiveData()
    private val sendSuccess: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 生成发货单报表
     */
    fun querySalesOrderLink(
        orderStatus: Int?,
        keyword: String,
        keywordType: Int?,
        startDate: String,
        endDate: String,
        ignoreInvalidOrder: Boolean
    ) = viewModelScope.launch(Dispatchers.IO) {
        // The filter fields are copied into a fresh request object, so each call sends only its
        // own arguments.
        val res = orderListService.asyncPreviewSalesOrder(QueryOrderLinkRequest().apply {
                this.orderStatus = orderStatus
                this.keyword = keyword
                this.keywordType = keywordType
                this.startDate = startDate
                this.endDate = endDate
                this.ignoreInvalidOrder=ignoreInvalidOrder
            }).awaitResponse()
        // Comparing with true covers a null response as well, which then takes the error branch
        // with the "local error" text.
        if (res?.isSuccessful == true) {
            // A missing body or ticket posts an empty string rather than null, so a success always
            // delivers a non-null ticket.
            ticket.postValue(res.body()?.ticket?:"")
        } else {
            // postValue is used because this runs on an IO thread, where setValue is not allowed.
            errorMessage.postValue(res?.getErrorMessage() ?: "local error")
        }
    }

    /**
     * 查看发货单
     */
    private fun queryExportTaskStatus(ticket:String) = viewModelScope.launch(Dispatchers.IO) {
        // Same endpoint and request as querySalesOrderExport, but the result goes to
        // exportTaskResult instead of exportResult.
        val res = orderListService.queryPollPreviewSalesOrder(QueryOrderExportRequest().apply {
               this.ticket = ticket
            }).awaitResponse()
        if (res?.isSuccessful == true) {
            val responseBody = res.body()
            // A null body still posts a TicketResult, with status, ticket and url all null.
            exportTaskResult.postValue(TicketResult().apply {
                status = responseBody?.status
                // Plain ticket here would mean the function parameter, so this@apply is needed to
                // set the TicketResult field.
                this@apply.ticket = responseBody?.ticket
                url = responseBody?.url
            })
        } else {
            errorMessage.postValue(res?.getErrorMessage() ?: "local error")
        }
    }

    /**
     * 查看发货单
     */
    fun querySalesOrderExport(ticket:String) =   viewModelScope.launch(Dispatchers.IO) {
        val res = orderListService.queryPollPreviewSalesOrder(QueryOrderExportRequest().apply {
           this.ticket = ticket
        }).awaitResponse()
        if (res?.isSuccessful == true) {
            val responseBody = res.body()
            // Observers of exportResult get a new object on every call, even when nothing has
            // changed since the last check.
            exportResult.postValue(TicketResult().apply {
                status = responseBody?.status
                this@apply.ticket = responseBody?.ticket
                url = responseBody?.url
            })
        } else {
            errorMessage.postValue(res?.getErrorMessage() ?: "local error")
        }
    }

    /**
     * 发送发货单报表到应用体系下的邮箱地址
     */
    fun sendSalesOrderToEmail(
        orderStatus: Int?,
        keyword: String,
        keywordType: Int?,
        startDate: String,
        endDate: String,
        ignoreInvalidOrder: Boolean,
        emailAddress: String
    ) = viewModelScope.launch(Dispatchers.IO) {
        // Takes the same filters as querySalesOrderLink, plus the address the report is sent to.
        val res = orderListService.sendSalesOrderEmail(SendOrderToEmailRequest().apply {
                this.orderStatus = orderStatus
                this.keyword = keyword
                this.keywordType = keywordType
                this.startDate = startDate
                this.endDate = endDate
                this.ignoreInvalidOrder=ignoreInvalidOrder
                this.emailAddress = emailAddress
            }).awaitResponse()
        if (res?.isSuccessful == true) {
            PLog.i("OrderBrookViewModel","send success")
            // Only true is ever posted; a failure shows up in errorMessage, not as false here.
            sendSuccess.postValue(true)
        } else {
            errorMessage.postValue(res?.getErrorMessage() ?: "local error")
        }
    }


    /**
     * Exposes each stream as LiveData, so only this ViewModel can post values.
     */
    fun getErrorMessage(): LiveData<String> {
        return errorMessage;
    }
    fun getTicket(): LiveData<String> {
        return ticket;
    }
    fun getExportResult(): LiveData<TicketResult> {
        return exportResult;
    }
    fun getExportTaskResult(): LiveData<TicketResult> {
        return exportTaskResult;
    }
    fun getSendSuccess(): LiveData<Boolean> {
        return sendSuccess;
    }


}
