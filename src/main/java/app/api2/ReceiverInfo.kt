/*
 * Gson model of an order receiver whose JSON keys come from SerializedName. parentOrderSn is
 * JVM-transient, so Gson neither writes nor reads it.
 */
package app.api2

import com.google.gson.annotations.SerializedName

class ReceiverInfo internal constructor(

    @SerializedName("receiver_name")
    val receiverName: String? = null,

    @SerializedName("receiver_mobile")
    val receiverMobile: String? = null,

    @SerializedName("receiver_address")
    private val receiverAddress: String? = null,

    @SerializedName("receiver_address_detail")
    val receiverAddressDetail: String? = null,

    @SerializedName("is_custom")
    private val isCustom: Boolean? = null,

    @Transient
    var parentOrderSn: String = ""
)
