/*
 * Lists star states, each flagged enabled or not; only EmptyDisable is disabled, and both Empty
 * states count as empty.
 */
package com.xm.kuaituantuan.groupbuy

enum class StarStatus(val enable:Boolean) {
    None(true),
    Normal(true),
    EmptyEnable(true),
    EmptyDisable(false)
    ;

    fun isEmpty(): Boolean {
        return this == EmptyEnable || this == EmptyDisable
    }

    fun isNormal(): Boolean {
        return this == Normal
    }
}
