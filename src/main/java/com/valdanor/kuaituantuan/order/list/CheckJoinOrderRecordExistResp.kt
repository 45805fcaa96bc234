/*
 * Keep-annotated response holding a nullable flag for whether a join order record exists, read
 * through a same-named getter.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.annotation.Keep

@Keep
class CheckJoinOrderRecordExistResp(
        private val is_join_order_record_exist: Boolean?
) {
    fun is_join_order_record_exist(): Boolean? {
        return is_join_order_record_exist
    }
}
