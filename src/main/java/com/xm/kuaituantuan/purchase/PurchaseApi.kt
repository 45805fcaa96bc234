/*
 * Declares the Retrofit endpoints for supplier, purchase-order, activity-binding and push
 * operations; each method only builds a Call, which runs once the caller executes or enqueues it.
 * Every endpoint is a POST, and all but exportOrder send their argument as the request body
 * through the configured converter. Paths start with a slash, so Retrofit resolves them against
 * the host of the base URL and drops any path the base URL carries.
 */
package com.xm.kuaituantuan.purchase

import com.valdanor.kuaituantuan.data.bean.ActionResultResp
import com.valdanor.kuaituantuan.data.ktt.GetSceneValueRequest
import com.valdanor.kuaituantuan.data.ktt.GetSceneValueResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PurchaseApi {

    @POST("/api/ktt_gateway/common/cloud_storage/scene_value/get")
    fun getSceneValue(@Body req: GetSceneValueRequest): Call<GetSceneValueResponse>

    @POST("/api/supplier/user/query_my_supplier")
    fun queryMySupplier(@Body req: QueryMySupplierReq): Call<QueryMySupplierResp>

    /**
     * Shares ActionResultResp with cancelSupplyOrder; the two differ only in path and request
     * type.
     */
    @POST("/api/purchase/order/supply_cancel/v2")
    fun cancelSupplySettleOrder(@Body req: CancelSupplySettleOrderReq): Call<ActionResultResp>

    //绑定活动
    @POST("/api/purchase/activity/bind_activity")
    fun bindActivity(@Body req: BindActivityReq): Call<Void>
    //解绑活动
    @POST("/api/purchase/activity/unbind_activity")
    fun unbindActivity(@Body req: UnBindActivityReq): Call<Void>

    /**
     * Like bind and unbind, returns Call<Void>, so the caller learns only whether the HTTP call
     * succeeded, not any result data.
     */
    @POST("/api/purchase/activity/auto_purchase_rule/set")
    fun setAutoPurchaseRule(@Body req: SetAutoPurchaseRuleReq): Call<Void>
    /**
     * Reuses UnBindActivityReq, so removing a rule takes the same supplier number and activity
     * list as unbinding.
     */
    @POST("/api/purchase/activity/auto_purchase_rule/remove")
    fun removeAutoPurchaseRule(@Body req: UnBindActivityReq): Call<Void>

    /**
     * Takes and returns the same types as queryMySupplier under a different path.
     */
    @POST("/api/supplier/user/query_my_supplier_simple")
    fun queryMySupplierSimple(@Body req: QueryMySupplierReq): Call<QueryMySupplierResp>

    @POST("/api/ktt/business/follower/remark")
    fun editFollowerRemark(@Body req: EditRemarkReq): Call<Void>

    @POST("/api/purchase/order/item/supply_cancel")
    fun cancelSupplyOrder(@Body req: CancelSupplyOrderReq): Call<ActionResultResp>

    // 供应商解绑
    @POST("/api/ktt_gateway/supplier/owner_unbind_supplier")
    fun ownerUnbindSupplier(@Body req: UnbindSupplierReq): Call<Void>

    @POST("/api/purchase/logistics/import/supply/download_parent_item")
    fun downloadParentItemOrder(@Body req: PurchaseDownloadParentItemOrderListReq): Call<SupplyDownloadResp>
    // 订单主列表
    @POST("/api/activity/purchase/order/list")
    fun queryPurchaseOrderList(@Body req: PurchaseOrderListReq): Call<PurchaseOrderListResp>
    @POST("/api/purchase/logistics/import/supply/download_pur_order")
    fun downloadPurchaseOrder(@Body req: PurchaseDownloadOrderListReq): Call<SupplyDownloadResp>
    @POST("/api/activity/purchase/order/parent_item_list")
    fun queryPurchaseParentItemOrderList(@Body req: PurchaseParentItemOrderListReq): Call<PurchaseParentItemOrderListResp>

    /**
     * Uses the same request type as queryPurchaseParentItemOrderList, so one filter object can
     * load both the list and its data.
     */
    @POST("/api/activity/purchase/order/parent_item_list/data")
    fun queryPurchaseParentItemOrderData(@Body req: PurchaseParentItemOrderListReq): Call<QueryPurchaseParentItemOrderDataResp>

    /**
     * Pairs with queryPurchaseOrderList in the same way, sharing PurchaseOrderListReq.
     */
    @POST("/api/activity/purchase/order/data")
    fun queryPurchaseOrderData(@Body req: PurchaseOrderListReq): Call<QueryPurchaseOrderDataResp>

    @POST("/api/purchase/activity/query_help_sale_activity")

    fun queryHelpSaleActivity(@Body req: QueryHelpSaleActivityReq): Call<RelateActivityResp>

    @POST("/api/purchase/activity/query_relate_activity")
    fun queryRelateActivity(@Body req: QueryRelateActivityReq): Call<RelateActivityResp>

    @POST("/api/ktt_gateway/supplier/update_pay_type")
    fun updatePayType(@Body req: UpdatePayTypeReq): Call<Void>

    @POST("/api/purchase/order/push")
    fun pushOrder(@Body req: PushOrderReq): Call<PushOrderResp>

    /**
     * pushPurchaseProgress and pushOrderProgress share request and response types and differ only
     * by path.
     */
    @POST("/api/purchase/order/push/pur_progress")
    fun pushPurchaseProgress(@Body req: PushOrderProgressReq): Call<PushOrderProgressResp>

    @POST("/api/purchase/order/push/push_progress")
    fun pushOrderProgress(@Body req: PushOrderProgressReq): Call<PushOrderProgressResp>
    /**
     * Takes the parent-item list request rather than PushOrderReq but answers with PushOrderResp
     * like pushOrder.
     */
    @POST("/api/purchase/order/push/purchase")
    fun pushPurchaseOrder(@Body req: PurchaseParentItemOrderListReq): Call<PushOrderResp>
    //导出订单
    @POST("/api/collection_activity/user/info/export_order")
    fun exportOrder():Call<ExportOrderResp>
}
