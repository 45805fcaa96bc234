/*
 * Adds KttOrderItem helpers: two test expressType for 30 or 10, giving false when it is null, and
 * one joins province, city, district and detail address without separators, then trims.
 */
package app.log3

import com.valdanor.kuaituantuan.data.bean.KttOrderItem

fun KttOrderItem.isExpressType30(): Boolean {
    return this.expressType?.let { it == 30 } ?: false
}

fun KttOrderItem.isExpressType10(): Boolean {
    return this.expressType?.let { it == 10 } ?: false
}

fun KttOrderItem.getFullReceiverAddress(): String {
    val sb = StringBuilder()
    sb.append(this.receiverAddressProvince)
        .append(this.receiverAddressCity)
        .append(this.receiverAddressDistrict)
        .append(this.receiverDetailAddressX)
    return sb.toString().trim()
}
