package com.valdanor.kuaituantuan.order.enums

/**
 * 订单的操作
 */
enum class KttOrderOperateType(
    val code: Int,
    val desc: String
) {
    /**
     * 更多操作
     */
    MORE_OPERATE(0, "更多操作"),

    /**
     * 复制订单
     */
    COPY_ORDER(1, "复制订单"),


    /**
     * 订单退款
     */
    REFUND_ORDER(2, "退款"),

    /**
     * 处理售后
     */
    AFTER_SALE(3, "处理售后"),

    /**
     * 查看订单详情
     */
    CHECK_ORDER_DETAIL(4, "查看订单详情"),

    /**
     * 查看团员信息
     */
    CHECK_MEMBER_INFO(5, "团员信息"),

    /**
     * 添加物流信息
     */
    ADD_EXPRESS_INFO(6, "添加物流信息"),

    /**
     * 与团员聊天
     */
    CHAT_WITH_MEMBER(7, "与团员聊天"),

    /**
     * 跳团详页
     */
    ACTIVITY_INFO(8, "跳团详页"),

    /**
     * 待处理的售后单
     */
    WAITING_AFTER_SALE_LIST(9, "待处理售后单"),

    /**
     * 修改收件人信息
     */
    MODIFY_RECEIVER_INFO(10, "修改收件人信息"),

    /**
     * 修改自提点地址信息
     */
    MODIFY_SELF_PICK_UP_ADDRESS_INFO(10, "修改自提点地址信息"),

    /**
     * 修改备注信息
     */
    MODIFY_REMARK_INFO(11, "修改备注信息"),

    /**
     * 编辑物流信息
     */
    EDIT_EXPRESS_INFO(12, "编辑物流信息"),

    /**
     * 查看物流
     */
    VIEW_EXPRESS_DETAIL(13, "查看物流"),

    /**
     * 复制团员备注
     */
    COPY_GROUP_MEMBER_REMARK(14, "复制团员备注"),

    /**
     * 价格详情实收点击
     */
    PRICE_DETAIL_TOGGLE(15, "价格详情实收点击"),

    /**
     * 快递信息查看
     */
    RECEIVER_DETAIL_TOGGLE(16, "快递信息查看"),
}
