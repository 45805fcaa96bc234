package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 媒体选择的参数实体类
 */
@Keep
class MediaSelectedInfo(val enableSelect: Boolean = false,
                        var startSelectedIndex: Int = 1,
                        var checkedUrlMap: MutableMap<String, Int> = HashMap()) : Serializable
