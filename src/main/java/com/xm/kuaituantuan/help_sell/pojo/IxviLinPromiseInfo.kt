/*
 * Wraps one untyped list, empty by default; readers must cast its elements.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class IxviLinPromiseInfo (
    var promiseInfoVOList: List<Any>? = emptyList(),
){

}
