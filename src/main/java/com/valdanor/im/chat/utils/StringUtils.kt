/*
 * Removes whitespace from both ends of a string, and an empty input returns an empty string.
 */
package com.valdanor.im.chat.utils

class StringUtils {

    companion object {
        fun trimEnd(str: String): String {
            if (str.isEmpty()) {
                return ""
            }
            return str.trim()
        }
    }
}
