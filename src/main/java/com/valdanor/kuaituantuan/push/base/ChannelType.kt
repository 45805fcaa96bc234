/*
 * Lists the push channels, each paired with a lowercase string name.
 */
package com.valdanor.kuaituantuan.push.base

enum class ChannelType (val strName: String){
    NONE("none"),
    XIAOMI("xiaomi"),
    HUAWEI("huawei"),
    OPPO("oppo"),
    XINGE("xinge"),
    MEIZU("meizu"),
    VIVO("vivo")
}
