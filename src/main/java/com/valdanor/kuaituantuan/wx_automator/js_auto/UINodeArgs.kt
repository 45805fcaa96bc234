/*
 * Bundles one node request: action code, delay, timeout, which match and ancestor to pick, action
 * inputs and the matching rule.
 */
package com.valdanor.kuaituantuan.wx_automator.js_auto

import androidx.annotation.Keep

/**
 * Defaults give a timeout of 5000, no delay and the first match, with pickIndex 0.
 */
@Keep
class UINodeArgs(
    val action: Int = 0,
    val delay: Long = 0,
    val timeout: Long = 5000,
    val pickIndex: Int = 0,
    val pickParent: Int = 0,
    val actionArgs: UINodeActionArgs? = null,
    val rule: JSUINodeRule? = null
)
