package com.valdanor.kuaituantuan.wx_automator

/**
 * What the accessibility service does with the node that a rule finds.
 */
enum class ActionType {
    NONE,
    CLICK,
    LONG_CLICK,
    INPUT,
    SCROLL,
    BACK,
}
