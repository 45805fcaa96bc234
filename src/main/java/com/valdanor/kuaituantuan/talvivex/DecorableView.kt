/*
 * Contract for views whose decoration can be shown, hidden or toggled, and given a description.
 */
package com.valdanor.kuaituantuan.talvivex

interface DecorableView {
    fun setDecorationVisibility(visibility:Int)
    fun toggleDecorationVisibility()

    fun setDesc(desc : String)
}
