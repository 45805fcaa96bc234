/*
 * A single shared click listener that ignores every click.
 */
package com.valdanor.kuaituantuan.order.list

import android.view.View

/**
 * 点击事件不做处理
 */
internal object NoOpClickListener :
    View.OnClickListener {
    override fun onClick(view: View?) {}
}
