/*
 * Marks whether a web page load has started or has finished.
 */
package com.valdanor.kuaituantuan.common.event

import androidx.annotation.Keep

@Keep
enum class WebPageLoadType {
    Start,
    Finish,
}
