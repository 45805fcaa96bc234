/*
 * Declares OrderListResp, an empty class with no fields that @Keep shields from shrinking.
 */
package com.valdanor.kuaituantuan.order.list.response

import androidx.annotation.Keep

@Keep
class OrderListResp
