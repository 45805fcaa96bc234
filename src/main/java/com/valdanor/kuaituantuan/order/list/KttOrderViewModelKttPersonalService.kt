/*
 * Creates the shop query API client on first use and reuses that instance afterwards.
 */
package com.valdanor.kuaituantuan.order.list

import app.api2.ShopQueryApi
import app.net.retrofit.RetrofitManager

internal val kttPersonalService: ShopQueryApi by lazy { RetrofitManager.getInstance().createService(ShopQueryApi::class.java) }
