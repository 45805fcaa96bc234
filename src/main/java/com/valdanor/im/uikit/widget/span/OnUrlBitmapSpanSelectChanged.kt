/*
 * Callback UrlBitmapSpan fires from its selected setter, before storing the value.
 */
package com.valdanor.im.uikit.widget.span

interface OnUrlBitmapSpanSelectChanged {
    fun onSelectChanged(span: UrlBitmapSpan, selected: Boolean)
}
