/*
 * Response whose count of fans waiting for audit arrives as a nullable string, not a number.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class UnAuditFansRsp(@SerializedName("wait_audit_fans_cnt")
                     val waitAuditFans: String?) : Serializable
