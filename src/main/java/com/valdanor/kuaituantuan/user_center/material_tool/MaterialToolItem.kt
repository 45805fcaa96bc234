/*
 * Defines the tool-list entries, each with an optional icon, a label string id and mutable display
 * state. Like any enum constant, each entry is a singleton, so its fields and media counters are
 * shared process-wide. The icon and label getters resolve resources on every read.
 */
package com.valdanor.kuaituantuan.user_center.material_tool

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.user_center.DrawableRes2
import com.valdanor.kuaituantuan.user_center.StringResIds

/**
 * 小工具列表
 */
enum class MaterialToolItem(
    @DrawableRes val icon: Int?,
    var desc: String?,
    var showRedPoint: Boolean,
    var showVip: Boolean = false,
    @StringRes val labelName: Int
) {

    MyAlbum(
        DrawableRes2.iconMyAlbum,
        "",
        false,
        false,
        StringResIds.labelMyAlbum,
    ),
    AppCheckUpgrade(DrawableRes2.iconCheckUpgrade, "", false, false, StringResIds.labelCheckUpgrade),
    AppSetting(DrawableRes2.iconSetting, "", false, false, StringResIds.labelSetting);


    // Falls back to the launcher icon when no icon is set
    val iconDrawable: Drawable
        get() = ResourceUtils.getDrawable(this.icon ?: DrawableRes2.icLauncher)

    val labelNameText: String
        get() = ResourceUtils.getString(labelName)

    /**
     * These per-constant counters start at 0 and are only read back through totalMediaNum.
     */
    var albumPicNum: Long = 0
    var albumVideoNum: Long = 0

    /**
     * Adds the two counters on each call, so 3 pictures and 2 videos give 5.
     */
    fun totalMediaNum() = albumPicNum + albumVideoNum

    companion object {

        /**
         * Returns a new list of all three constants in declaration order.
         */
        fun getAll(): List<MaterialToolItem> {
            val result = ArrayList<MaterialToolItem>()
            result.addAll(values())
            return result
        }
    }
}
