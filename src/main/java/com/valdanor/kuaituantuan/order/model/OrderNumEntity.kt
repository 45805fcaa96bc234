/*
 * Pairs an album order status with its count, defaulting to no status and zero.
 */
package com.valdanor.kuaituantuan.order.model

import com.valdanor.kuaituantuan.order.enums.AlbumOrderStatusEnum
import java.io.Serializable

class OrderNumEntity(
    var albumOrderStatus: AlbumOrderStatusEnum? = null,
    var total: Int? = 0,
) : Serializable
