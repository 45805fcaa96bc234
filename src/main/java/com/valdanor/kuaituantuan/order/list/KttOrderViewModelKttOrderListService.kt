/*
 * Creates the order API client on first use and reuses that instance afterwards.
 */
package com.valdanor.kuaituantuan.order.list

import app.api2.OrderApi
import app.net.retrofit.RetrofitManager

internal val kttOrderListService: OrderApi by lazy { RetrofitManager.getInstance().createService(OrderApi::class.java) }
