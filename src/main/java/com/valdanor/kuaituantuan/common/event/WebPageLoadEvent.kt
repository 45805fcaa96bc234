/*
 * Carries a web page load stage with its URL and an optional activity.
 */
package com.valdanor.kuaituantuan.common.event

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

@Keep
class WebPageLoadEvent(
    val type: WebPageLoadType,
    val url: String,
    val activity: FragmentActivity?
)
