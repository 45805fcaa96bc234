package com.valdanor.kuaituantuan.common.utils

import android.os.Bundle

/**
 * Reads a serializable value, returning null when the bundle is missing or the read fails.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Bundle?.getSerializable(key: String): T? {
    if (this == null) return null
    return try {
        // T is erased, so a wrong type is not caught here but only where the value is used.
        this.getSerializable(key) as T?
    } catch (e: Exception) {
        null
    }
}
