package com.valdanor.kuaituantuan.talvivex.batch_share

/** 批量分享指定/添加的adapter类型 */
enum class AdapterType {
    /**指定的adapter*/
    FIXED_MOMENTS,

    /**添加的adapter*/
    ADD_MOMENTS
}
