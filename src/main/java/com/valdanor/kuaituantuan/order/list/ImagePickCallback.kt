/*
 * Handles picked images by storing the first path on the fragment and loading it into the search
 * image view. It then marks image search as active.
 */
package com.valdanor.kuaituantuan.order.list

import com.tencent.mars.xlog.PLog
import com.valdanor.pinduoduo.glide.GlideUtils
import kotlin.jvm.internal.Lambda

internal class ImagePickCallback(private val fragment: AlbumOrderListFragment) : Lambda<Unit>(2),
    (List<String>, Boolean) -> Unit {
    override fun invoke(list: List<String>, z: Boolean): Unit {
        // An empty list changes nothing, and only the first path is used.
        if (list.isNotEmpty()) {
            PLog.i("AlbumOrderListFragment", "picker image : ${list[0]}")
            fragment.imageLocalPath = list[0]
            GlideUtils.with(fragment)
                .load(fragment.imageLocalPath)
                .into(fragment.searchImage)
            fragment.isImageSearching = true
        }
        return Unit
    }
}
