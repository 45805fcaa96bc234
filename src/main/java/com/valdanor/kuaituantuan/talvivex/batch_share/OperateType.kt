/*
 * Maps each kind of user operation to a fixed integer value.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

// 用户操作类型
enum class OperateType(val value: Int) {
    DELETE(0),

    CHECK(1),

    SEND(2),

    CREATE(3)
}
