/*
 * Gson model of one red point item: display type, count, menu, content and fixed parameters, all
 * nullable and defaulting to null.
 */
package app.api2

import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty

class RedPointItem internal constructor(
    @SerializedName("number")
    @ApiModelProperty("数量")
    private val number: Int? = null,
    @SerializedName("need_confirm")
    @ApiModelProperty("是否需要调用确认接口")
    private val needConfirm: Boolean? = null,
    @SerializedName("type")
    @ApiModelProperty("展示类型 0 普通类型 1 数字类型 2-红气泡 3-黑气泡")
    private val type: Int? = null,
    @SerializedName("menu_id")
    @ApiModelProperty("菜单id")
    private val menuId: Int? = null,
    @SerializedName("content")
    @ApiModelProperty("内容(兼容number)")
    val content: String? = null,
    @SerializedName("fixed_info")
    @ApiModelProperty("前端固定参数 - 上线前由前端拍定")
    private val fixedInfo: Map<String, Any?>? = null
) {
    /**
     * Only content is public, so this string is the one view of the private fields. It labels them
     * QueryRedPointInfoItem rather than with the class name.
     */
    override fun toString(): String {
        return "QueryRedPointInfoItem(number=$number, " +
                "needConfirm=$needConfirm, type=$type, " +
                "menuId=$menuId, content=$content, fixedInfo=$fixedInfo)"
    }
}
