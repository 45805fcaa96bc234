package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One group-buy order as the seller's order list and detail show it. Amounts are in fen. The
 * receiver's name, mobile and detail address are shown masked (the "X" properties) until the
 * seller opens the receiver details (needShowDetailInfo).
 */
@Keep
class KttOrderItem(
    //父订单sn
    @SerializedName("parent_order_sn")
    val parentOrderSn: String? = null,
    //团购编号
    @SerializedName("activity_no")
    val activityNo: String? = null,
    @SerializedName("activity_title")
    val activityTitle: String? = null,
    @SerializedName("activity_type")
    val activityType: Int? = null,
    @SerializedName("display_type")
    val displayType: Int? = null,
    //跟团号
    @SerializedName("participate_no")
    val participateNo: Int? = null,
    @SerializedName("nick_name")
    val nickName: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("vip_level")
    val vipLevel: Int? = null,
    @SerializedName("created_at")
    val createdAt: Long? = null,
    //聚合状态
    @SerializedName("aggregate_status")
    val aggregateStatus: Int? = null,
    @SerializedName("shipping_status")
    val shippingStatus: Int? = null,
    @SerializedName("after_sales_status_v2")
    val afterSalesStatusV2: Int? = null,
    @SerializedName("is_full_refund")
    val isFullRefund: Boolean? = null,
    @SerializedName("is_cancel_from_b")
    val isCancelFromB: Boolean? = null,
    //请求者身份
    @SerializedName("requester_identity")
    val requesterIdentity: Int? = null,
    @SerializedName("is_help_sell_order")
    val isIxviLinOrder: Boolean? = null,
    @SerializedName("is_copy_help_sell_order")
    val isCopyIxviLinOrder: Boolean? = null,
    @SerializedName("is_share_help_sell_order")
    val isShareIxviLinOrder: Boolean? = null,
    @SerializedName("help_sell_nickname")
    val ixviLinNickname: String? = null,
    @SerializedName("total_goods_quantity")
    val totalGoodsQuantity: Int? = null,
    @SerializedName("goods_amount")
    val goodsAmount: Long? = null,
    @SerializedName("shipping_amount")
    val shippingAmount: Long? = null,
    @SerializedName("service_amount")
    val serviceAmount: Long? = null,
    @SerializedName("pay_amount")
    val payAmount: Long? = null,
    @SerializedName("platform_discount")
    val platformDiscount: Long? = null,
    @SerializedName("refund_amount")
    val refundAmount: Long? = null,
    @SerializedName("refund_discount")
    val refundDiscount: Long? = null,
    @SerializedName("merchant_full_reduction_discount")
    val merchantFullReductionDiscount: Long? = null,
    @SerializedName("merchant_multi_discount")
    val merchantMultiDiscount: Long? = null,
    @SerializedName("merchant_member_discount")
    val merchantMemberDiscount: Long? = null,
    @SerializedName("merchant_first_order_discount")
    val merchantFirstOrderDiscount: Long? = null,
    @SerializedName("merchant_assist_order_discount")
    val merchantAssistOrderDiscount: Long? = null,
    @SerializedName("merchant_no_threshold_coupon")
    val merchantNoThresholdCoupon: Long? = null,
    @SerializedName("merchant_goods_coupon")
    val merchantGoodsCoupon: Long? = null,
    @SerializedName("merchant_full_reduction_coupon")
    val merchantFullReductionCoupon: Long? = null,
    @SerializedName("sub_order_list")
    val subOrderList: List<KttSubOrder>? = null,
    //赠品，key为主商品的子订单sn
    @SerializedName("gift_order_map")
    val giftOrderMap: Map<String, GiftOrderInfo>? = null,
    //物流方式：10快递，30平台快递
    @SerializedName("express_type")
    val expressType: Int? = null,
    @SerializedName("express_name")
    val expressName: String? = null,
    @SerializedName("order_logistics")
    val orderLogistics: List<KttOrderLogistics>? = null,
    @SerializedName("show_express_trace_config_on")
    val showExpressTraceConfigOn: Boolean? = null,
    @SerializedName("receiver_name")
    val receiverName: String? = null,
    @SerializedName("receiver_mobile")
    val receiverMobile: String? = null,
    @SerializedName("receiver_address_province")
    val receiverAddressProvince: String? = null,
    @SerializedName("receiver_address_province_id")
    val receiverAddressProvinceId: Int? = null,
    @SerializedName("receiver_address_city")
    val receiverAddressCity: String? = null,
    @SerializedName("receiver_address_city_id")
    val receiverAddressCityId: Int? = null,
    @SerializedName("receiver_address_district")
    val receiverAddressDistrict: String? = null,
    @SerializedName("receiver_address_district_id")
    val receiverAddressDistrictId: Int? = null,
    @SerializedName("receiver_address_detail")
    val receiverAddressDetail: String? = null,
    @SerializedName("invalid_address")
    val invalidAddress: Boolean? = null,
    @SerializedName("can_modify_receiver_info")
    val canModifyReceiverInfo: Boolean? = null,
    //自定义信息
    @SerializedName("custom_list")
    val customList: List<KttApplicationInfo>? = null,
    //跟团填写信息
    @SerializedName("application_info_list")
    val applicationInfoList: List<KttApplicationInfo>? = null,
    @SerializedName("buyer_memo")
    val buyerMemo: String? = null,
    @SerializedName("business_note")
    val businessNote: String? = null,
    @SerializedName("secret_remark")
    val secretRemark: String? = null,
    //自提点
    @SerializedName("self_pick_site_no")
    val selfPickSiteNo: String? = null,
    @SerializedName("self_pick_up_site_name")
    val selfPickUpSiteName: String? = null,
    @SerializedName("self_pick_up_address")
    val selfPickUpAddress: String? = null,
    @SerializedName("self_pick_up_contact_name")
    val selfPickUpContactName: String? = null,
    @SerializedName("self_pick_up_contact_mobile")
    val selfPickUpContactMobile: String? = null,
    @SerializedName("self_pick_image_list")
    val selfPickImageList: ArrayList<String>? = null,
) : Serializable {

    /**
     * Set by the list when the seller opens the receiver details; not part of the response.
     */
    @Transient
    var needShowDetailInfo: Boolean = false

    /**
     * Receiver details fetched on demand when the seller opens them; null until fetched.
     */
    @Transient
    var receiverNameV2: String? = null

    @Transient
    var receiverMobileV2: String? = null

    @Transient
    var receiverAddressDetailV2: String? = null

    @SerializedName("user_no")
    var userNo: String? = null

    @SerializedName("owner_user_no")
    var ownerUserNo: String? = null

    val receiverNameX: String
        get() {
            val name = receiverName ?: ""
            if (needShowDetailInfo || name.length <= 1) return name
            return name.substring(0, 1) + "*".repeat(name.length - 1)
        }

    val receiverMobileX: String
        get() {
            val mobile = receiverMobile ?: ""
            if (needShowDetailInfo || mobile.length < 7) return mobile
            return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length - 4)
        }

    val receiverDetailAddressX: String
        get() {
            val detail = receiverAddressDetail ?: ""
            if (needShowDetailInfo || detail.isEmpty()) return detail
            return "****"
        }

    fun isExpressOrder(): Boolean = expressType == EXPRESS_TYPE_EXPRESS

    fun isPlatformExpressOrder(): Boolean = expressType == EXPRESS_TYPE_PLATFORM_EXPRESS

    companion object {
        private const val serialVersionUID = 1L
        const val EXPRESS_TYPE_EXPRESS = 10
        const val EXPRESS_TYPE_PLATFORM_EXPRESS = 30
    }
}
