package com.valdanor.kuaituantuan.web.ant

import androidx.lifecycle.MutableLiveData

/**
 * 文字选择
 * 获取用户选择的文字
 */
class TextItem(
    var text: String?,
    var selected: MutableLiveData<Boolean> = MutableLiveData(false)
)
