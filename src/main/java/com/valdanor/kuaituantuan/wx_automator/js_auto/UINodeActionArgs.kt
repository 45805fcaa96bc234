/*
 * Extra inputs for a node action: text, a parent count, a global action code, and a gesture path
 * of android.graphics.Point coordinates with a duration.
 */
package com.valdanor.kuaituantuan.wx_automator.js_auto

import android.graphics.Point

import androidx.annotation.Keep

@Keep
class UINodeActionArgs(
    val text: String?,
    val clickParent: Int?,
    val globalAction: Int?,
    val gesturesPath: List<Point>?,
    val gesturesDuration: Long?
)
