/*
 * The media kinds the picker can list; getMimeTypes maps each to mime types.
 */
package com.valdanor.kuaituantuan.picker

/**
 * 选择文件类型的类型
 */
enum class MediaType {
    ALL, IMAGE, VIDEO
}
