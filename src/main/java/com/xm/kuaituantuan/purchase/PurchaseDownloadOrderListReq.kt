/*
 * Request parameters for downloading the purchase order list, filtered by time range, time type,
 * supplier and payment status, with an email address.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * time_type defaults to 1 and the supplier fields default to empty strings, so they always hold a
 * value, while the others stay null unless set.
 */
@Keep
class PurchaseDownloadOrderListReq(
  @SerializedName("start_time")
  val start_time: Long? = null,
  @SerializedName("end_time")
  val end_time: Long? = null,
  @SerializedName("time_type")
  val time_type: Int = 1,
  @SerializedName("supplier_uin")
  val supplier_uin: String = "",
  @SerializedName("supplier_nick_name")
  val supplier_nick_name: String = "",
  @SerializedName("pay_status")
  val pay_status: Int? = null,
  @SerializedName("email_address")
  var email_address: String? = null,
  ) : Serializable
