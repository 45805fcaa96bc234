/*
 * Target sub-directories, each pairing a path with hide and clear flags; both hidden entries share
 * the path .tmp.
 */
package com.valdanor.kuaituantuan.saver

enum class SubDir(val path: String, val hide: Boolean = false, val clear: Boolean = false) {
        ROOT("", false, false),
        TMP_SHOW("/downloads/tmp/", false, true),
        TMP_HIDE(".tmp", true, true),
        TMP_WS_HIDE(".tmp", true, false),
}
