package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryMallProtocolSignedStatusResp(
        @SerializedName("ktt_status")
        val kttStatus: KttSignedStatusInfo? = null,
        @SerializedName("help_sell_status")
        val ixviLinStatus: KttSignedStatusInfo? = null

) {
        /**
         * Only ixviLinStatus decides the result; kttStatus is ignored. A null status, or any
         * statusForB other than 1, gives false.
         */
        fun hasSigned(): Boolean {
                return ixviLinStatus?.statusForB == 1
        }

        override fun toString(): String {
                return "QueryMallProtocolSignedStatusResp(kttStatus=$kttStatus, ixviLinStatus=$ixviLinStatus)"
        }
}
