package com.xm.kuaituantuan.help_sell.bean

/**
 * 红包类型
 */
enum class RedPacketType(
    val desc: String, val code: Int
) {
    /**
     * 普通红包
     */
    NORMAL("\u666e\u901a\u7ea2\u5305", 0x00),

    /**
     * 限时红包
     */
    LIMITED_TIME("\u9650\u65f6\u7ea2\u5305", 0x01),

    /**
     * 店铺券
     */
    MALL("\u5e97\u94fa\u5238", 0x02)
}
