package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

/**
 * One supplier of the current user. Two items are equal when their user_no is, so a list can drop
 * a supplier by number.
 */
@Keep
class MySupplierVolistItem(
    @ApiModelProperty(value = "供货商编号")
    val user_no: String? = null,
    @ApiModelProperty(value = "供货商昵称")
    val nickname: String? = null,
    @ApiModelProperty(value = "供货商头像")
    val avatar: String? = null,
    @ApiModelProperty(value = "备注名")
    var remark: String? = null,
    @ApiModelProperty(value = "结算方式 0：先发货后付款 1：先付款后发货")
    var pay_type: Int? = null
) : Serializable {

    /**
     * The pay type as the list shows it; empty when it is unknown.
     */
    val payTypeStr: String
        get() {
            val items = ResourceUtils.getStringArray(R.array.pay_type_items)
            val type = pay_type ?: return ""
            return if (type in items.indices) items[type] else ""
        }

    override fun equals(other: Any?): Boolean {
        return other is MySupplierVolistItem && other.user_no == user_no
    }

    override fun hashCode(): Int = user_no?.hashCode() ?: 0

    override fun toString(): String {
        return "MySupplierVolistItem(user_no=$user_no, nickname=$nickname, remark=$remark, pay_type=$pay_type)"
    }

    companion object {
        /**
         * The "all suppliers" entry of a supplier filter: no number, so it filters nothing.
         */
        @JvmStatic
        fun defaultItem(): MySupplierVolistItem =
            MySupplierVolistItem(user_no = "", nickname = ResourceUtils.getString(R.string.supplier_filter_all))

        @JvmStatic
        fun getDefault(): MySupplierVolistItem = defaultItem()

        @JvmStatic
        fun empty(): MySupplierVolistItem = defaultItem()
    }
}
