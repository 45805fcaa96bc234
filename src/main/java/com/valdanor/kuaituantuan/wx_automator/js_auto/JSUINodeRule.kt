/*
 * Describes which UI nodes to select: string properties are Regex patterns, flags are optional
 * Booleans, and an optional parent rule nests the same type.
 */
package com.valdanor.kuaituantuan.wx_automator.js_auto

import androidx.annotation.Keep

import kotlin.text.Regex

/**
 * Every field defaults to null. childCount and indexInParent are typed as Regex, so numbers are
 * given as patterns over their text.
 */
@Keep
class JSUINodeRule(
    val id: Regex? = null,
    val pkg: Regex? = null,
    val text: Regex? = null,
    val desc: Regex? = null,
    val clazz: Regex? = null,
    val childCount: Regex? = null,
    val indexInParent: Regex? = null,
    val rect: RectRule? = null,
    val clickable: Boolean? = null,
    val enabled: Boolean? = null,
    val longClickable: Boolean? = null,
    val checkable: Boolean? = null,
    val checked: Boolean? = null,
    val scrollable: Boolean? = null,
    val selected: Boolean? = null,
    val visibleToUser: Boolean? = null,
    val editable: Boolean? = null,
    val focusable: Boolean? = null,
    val parentRule: JSUINodeRule? = null
)
