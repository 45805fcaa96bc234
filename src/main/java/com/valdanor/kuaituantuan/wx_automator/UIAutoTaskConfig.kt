package com.valdanor.kuaituantuan.wx_automator

import java.io.Serializable

/**
 * Serializable, so the whole config can be passed in a Bundle.
 */
class UIAutoTaskConfig(
    var resetApp: Boolean = true,
    var backToCaller: Boolean = false,
    var keepOverlay: Boolean = false,
    var dualAppPref: Int? = null,
    var obfsText: Boolean? = null,
    var loadingMiniProgram: Boolean = false,
) : Serializable
