/*
 * Reads string and boolean values from RemoteConfig, each with a caller-supplied default.
 */
package com.valdanor.kuaituantuan.common.utils

import com.valdanor.pinduoduo.arch.config.RemoteConfig

object RemoteConfigUtils {
    @JvmStatic
    fun getConfig(key: String, def: String?): String? {
        return RemoteConfig.getInstance().getStringOrDefault(key, def)
    }

    fun getBooleanConfig(key: String, def: Boolean): Boolean {
        // Only the text "true", in any letter case, yields true, so "1" gives false. The default
        // is passed in string form.
        return "true".equals(RemoteConfig.getInstance().getStringOrDefault(key, def.toString()), ignoreCase = true)
    }
}
