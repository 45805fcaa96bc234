/*
 * Leak configuration that reports leak monitoring as enabled unconditionally.
 */
package com.valdanor.kuaituantuan.papm

import app.leak2.LeakConfig

class PapmConfig : LeakConfig {
    override fun isEnabled(): Boolean {
        return true
    }
}
