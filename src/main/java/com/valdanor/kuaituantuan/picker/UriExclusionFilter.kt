/*
 * A predicate that is true for (path, Uri) pairs whose Uri is absent from uris.
 */
package com.valdanor.kuaituantuan.picker

import android.net.Uri

/**
 * 判断已选项的 Uri 是否不在 [uris] 中
 */
internal class UriExclusionFilter(private val uris: List<Uri>) : (Pair<String, Uri>) -> Boolean {
    override fun invoke(it: Pair<String, Uri>): Boolean {
        return !uris.contains(it.second)
    }
}
