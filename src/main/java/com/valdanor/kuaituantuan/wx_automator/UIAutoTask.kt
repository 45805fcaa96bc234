package com.valdanor.kuaituantuan.wx_automator

import android.os.Bundle
import callback.ResultCallback

/**
 * A run of steps on another app's screens. WxAccessibilityService plays the rules in order and
 * reports to [callback] with error code 0 when all of them ran.
 */
abstract class UIAutoTask<T> {

    val config = UIAutoTaskConfig()

    open val callback: ResultCallback<Bundle>? = null

    abstract fun buildRules(): List<UINodeRule>
}
