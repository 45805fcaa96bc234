/*
 * Lists the push channels, each carrying a lowercase string name.
 */
package com.valdanor.ktt.push.base

enum class ChannelType(val strName: String) {
    NONE("none"),
    XIAOMI("xiaomi"),
    HUAWEI("huawei"),
    OPPO("oppo"),
    XINGE("xinge"),
    MEIZU("meizu"),
    VIVO("vivo"),
    HONOR("honor");
}
