/*
 * Declares the Retrofit endpoints used by the order screens: counts, lists and details of purchase
 * and sales orders, refund lists, and sales-order export by email or by an asynchronous preview
 * that is then checked through the polling endpoint. It also covers creating, modifying and
 * removing logistics records, looking up shipping companies, and checking a group activity for
 * join records. Each method returns an unexecuted Call, so the caller chooses execute or enqueue
 * and handles the typed response itself. The paths start with a slash, so they resolve from the
 * host of the Retrofit base URL and replace any path it has.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.common.base.BaseResponse
import com.valdanor.kuaituantuan.order.list.request.OrderItemRequest
import com.valdanor.kuaituantuan.order.list.request.OrderListRequest
import com.valdanor.kuaituantuan.order.list.request.OrderNumRequest
import com.valdanor.kuaituantuan.order.list.request.QueryOrderExportRequest
import com.valdanor.kuaituantuan.order.list.request.QueryOrderLinkRequest
import com.valdanor.kuaituantuan.order.list.request.SendOrderToEmailRequest
import com.valdanor.kuaituantuan.order.list.response.PurchaseOrderInfoResponse
import com.valdanor.kuaituantuan.order.list.response.PurchaseOrderListResponse
import com.valdanor.kuaituantuan.order.list.response.PurchaseOrderNumsResponse
import com.valdanor.kuaituantuan.order.list.response.QueryOrderExportResponse
import com.valdanor.kuaituantuan.order.list.response.QueryOrderLinkResponse
import com.valdanor.kuaituantuan.order.list.response.RefundOrderListResponse
import com.valdanor.kuaituantuan.order.list.response.SalesOrderInfoResponse
import com.valdanor.kuaituantuan.order.list.response.SalesOrderListResponse
import com.valdanor.kuaituantuan.order.list.response.SalesOrderNumsResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 订单相关api接口
 */
interface OrderListApi {

    /**
     * 查询我的采购订单数量
     */
    @POST("/api/ws_order/customer/query/purchase_order_count")
    fun queryPurchaseOrderCount(@Body request: OrderNumRequest?): Call<PurchaseOrderNumsResponse>

    /**
     * 查询我的销售订单数量
     */
    @POST("/api/ws_order/business/query/sales_order_count")
    fun querySalesOrderCount(@Body request: OrderNumRequest?): Call<SalesOrderNumsResponse>

    /**
     * 查询我的采购订单列表
     */
    @POST("/api/ws_order/customer/query/purchase_order_list")
    fun queryPurchaseOrderList(@Body request: OrderListRequest?): Call<PurchaseOrderListResponse>

    /**
     * 查询我的销售订单列表
     */
    @POST("/api/ws_order/business/query/sales_order_list")
    fun querySalesOrderList(@Body request: OrderListRequest?): Call<SalesOrderListResponse>

    /**
     * 查询我的采购退款订单列表
     */
    @POST("/api/ws_order/customer/query/purchase_refund_order_list")
    fun queryPurchaseRefundOrderList(@Body request: OrderListRequest?): Call<RefundOrderListResponse>

    /**
     * 查询我的销售退款订单列表
     */
    @POST("/api/ws_order/business/query/sales_refund_order_list")
    fun querySalesRefundOrderList(@Body request: OrderListRequest?): Call<RefundOrderListResponse>

    /**
     * 查询采购订单详情
     */
    @POST("/api/ws_order/customer/query/purchase_order_info")
    fun queryPurchaseOrderInfo(@Body request: OrderItemRequest): Call<PurchaseOrderInfoResponse>

    /**
     * 查询销售订单详情
     */
    @POST("/api/ws_order/business/query/sales_order_info")
    fun querySalesOrderInfo(@Body request: OrderItemRequest): Call<SalesOrderInfoResponse>

    /**
     * 发送订单信息到 Email
     */
    @POST("/api/ktt_export/business/album/order_excel/send_sales_order_email")
    fun sendSalesOrderEmail(
        @Body sendOrderToEmailRequest: SendOrderToEmailRequest
    ): Call<Unit>

    /**
     * 异步预览订单信息（实际上是导出Excel）
     */
    @POST("/api/ktt_export/business/album/order_excel/async_preview_sales_order")
    fun asyncPreviewSalesOrder(
        @Body queryOrderLinkRequest: QueryOrderLinkRequest
    ): Call<QueryOrderLinkResponse>

    /**
     * 轮询判定是否导出完成
     */
    @POST("/api/ktt_export/business/album/order_excel/query_poll_preview_sales_order")
    fun queryPollPreviewSalesOrder(@Body queryOrderExportRequest: QueryOrderExportRequest): Call<QueryOrderExportResponse>

    /**
     * 删除物流信息
     */
    @POST("/api/ktt_order/app/business/logistics/remove")
    fun removeLogistics(@Body req: LogisticReq): Call<Any>

    /**
     * 更新物流信息
     */
    @POST("/api/ktt_order/app/business/logistics/modify")
    fun modifyLogistics(@Body req: LogisticReq): Call<Any>

    /**
     * 查询团活动是否有加入记录
     */
    @POST("/api/ktt_gameplay/order/group/check/join_record")
    fun checkJoinOrderRecordExist(@Body req: ActivityNoReq): Call<CheckJoinOrderRecordExistResp>

    /**
     * Sends a POST with no body, and the response is decoded directly into a list rather than a
     * wrapper response type.
     */
    @POST("/api/ktt_order/business/logistics/query_all_ship_name")
    fun queryAllShipCompanyNames(): Call<List<LogisticCompanyItem>>

    /**
     * app创建物流信息
     */
    @POST("/api/ktt_order/app/business/logistics/create")
    fun createLogistics(@Body req: LogisticReq): Call<KttBaseResponse<Boolean>>

    /**
     * 查询物流公司
     */
    @POST("/api/ktt_order/business/logistics/query_company")
    fun queryLogisticCompanies(
        @Body req: QueryLogisticCompanyReq
    ): Call<List<String>>

    //--------------------相册支付下线 KTT-59999-----------------------

    /**
     * 标记支付
     */
    @Deprecated("相册支付下线 KTT-59999")
    @POST("/api/ws_order_core/pay/mark_pay")
    fun markPay(@Body request: OrderItemRequest): Call<BaseResponse>

    /**
     * 关闭订单：卖家关闭订单
     */
    @Deprecated("相册支付下线 KTT-59999")
    @POST("/api/ws_order_core/close/seller_close")
    fun sellerClose(@Body orderItemRequest: OrderItemRequest): Call<BaseResponse>

    /**
     * 关闭订单：买家关闭订单
     */
    @Deprecated("相册支付下线 KTT-59999")
    @POST("/api/ws_order_core/close/buyer_close")
    fun buyerClose(@Body orderItemRequest: OrderItemRequest): Call<BaseResponse>
}
