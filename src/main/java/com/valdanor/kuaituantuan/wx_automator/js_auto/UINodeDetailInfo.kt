/*
 * Snapshot of a UI node's text, identity, input and state flags, and screen bounds as an
 * android.graphics.Rect. The children list holds more UINodeDetailInfo objects, so one instance
 * can describe a whole subtree. Every field is nullable and defaults to null, so a snapshot may
 * fill only some fields.
 */
package com.valdanor.kuaituantuan.wx_automator.js_auto

import android.graphics.Rect

import androidx.annotation.Keep

/**
 * Only indexInParent and totalMatchCount are var, so they can be set after construction. All other
 * fields are fixed once built.
 */
@Keep
class UINodeDetailInfo(
    val id : String? = null,
    val clazz: String? = null,
    val text: String? = null,
    val desc: String? = null,
    val error: String? = null,
    val inputType: Int? = null,
    val maxTextLength: Int? = null,
    val pkg: String? = null,
    val checkable: Boolean? = null,
    val checked: Boolean? = null,
    val clickable: Boolean? = null,
    val contentInvalid: Boolean? = null,
    val contentClickable: Boolean? = null,
    val dismissable: Boolean? = null,
    val editable: Boolean? = null,
    val enabled: Boolean? = null,
    val focusable: Boolean? = null,
    val focused: Boolean? = null,
    val longClickable: Boolean? = null,
    val multiline: Boolean? = null,
    val password: Boolean? = null,
    val scrollable: Boolean? = null,
    val selected: Boolean? = null,

    val visibleToUser: Boolean? = null,
    val rect: Rect? = null,
    val childCount: Int? = null,
    val children: List<UINodeDetailInfo>? = null,
    var indexInParent: Int? = null,
    var totalMatchCount: Int? = null
)
