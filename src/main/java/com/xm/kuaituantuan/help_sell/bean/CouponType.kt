package com.xm.kuaituantuan.help_sell.bean

/**
 * 优惠券类型
 */
enum class CouponType(
    val desc: String,
    val code: Int,
) {

    /**
     * 拼手气红包
     */
    LUCKY("\u62fc\u624b\u6c14\u7ea2\u5305", 0x01),

    /**
     * 普通红包
     */
    NORMAL("\u666e\u901a\u7ea2\u5305", 0x02),

    /**
     * 拼手气红包
     */
    ELEVEN_LUCKY("\u62fc\u624b\u6c14\u7ea2\u5305", 0x0a),

    /**
     * 普通限时红包
     */
    ELEVEN_NORMAL("\u666e\u901a\u9650\u65f6\u7ea2\u5305", 0x0b),

    /**
     * 店铺普通红包
     */
    MALL_NORMAL("\u5e97\u94fa\u666e\u901a\u7ea2\u5305", 0x0e),

    /**
     * 拼手气红包
     */
    MALL_LUCKY("\u62fc\u624b\u6c14\u7ea2\u5305", 0x10)
}
