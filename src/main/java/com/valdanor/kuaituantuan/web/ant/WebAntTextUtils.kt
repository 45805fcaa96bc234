/*
 * Picks an ImageItem's load source: the first non-empty of optLocalPath, optCdnUrl, localPath,
 * else url.
 */
package com.valdanor.kuaituantuan.web.ant

object WebAntTextUtils {
    fun pickDisplayName(item: ImageItem): String {
        return item.optLocalPath?.takeIf { it.isNotEmpty() }
            ?: (item.optCdnUrl?.takeIf { it.isNotEmpty() }
                ?: (item.localPath?.takeIf { it.isNotEmpty() } ?: item.url))
    }
}
