package com.valdanor.kuaituantuan.user_center.group_share

import androidx.annotation.Keep
import java.io.Serializable

// 选择的素材的数据结构
@Keep
class MaterialCheckedInfo(
    var itemChecked: Boolean = false,
    var checkedUrlMap: MutableMap<String, Int> = hashMapOf()
) : Serializable
