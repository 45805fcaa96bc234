/*
 * Says whether the square entrance exists and whether the hot captain list is unlocked. It also
 * carries two untyped preview lists, and getPreviewList picks one of them.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class SquareEntranceResp(
    @ApiModelProperty("是否有入口")
    @SerializedName("has_entrance")
    val hasEntrance: Boolean = false,

    @ApiModelProperty("是否解锁团长榜")
    @SerializedName("has_unlock_hot_capt")
    val hasUnlockHotCapt: Boolean = false,

    @ApiModelProperty("hasUnlockHotCapt为true才返回 团长榜预览")
    @SerializedName("capt_preview")
    val captPreview: List<Any>? = null,

    @ApiModelProperty("hasUnlockHotCapt为false才返回 团预览 字段定义晚些给")
    @SerializedName("group_preview")
    val groupPreview: List<Any>? = null
) {

    /**
     * Returns captPreview when unlocked and groupPreview otherwise. If hasUnlockHotCapt is true
     * but capt_preview is missing, the result is null even when group_preview is set.
     */
    fun getPreviewList() = if (hasUnlockHotCapt) captPreview else groupPreview

    override fun toString(): String =
        "SquareEntranceResp(hasEntrance=$hasEntrance, hasUnlockHotCapt=$hasUnlockHotCapt, captPreview=$captPreview, groupPreview=$groupPreview)"
}
