/*
 * Decodes the goods picture from LeakFixer's cached file for goodsPicUrl, returning null when
 * nothing is cached for that URL.
 */
package com.valdanor.kuaituantuan.order.list

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.valdanor.kuaituantuan.order.model.GroupShareInfo
import imagekit.LeakFixer

internal suspend fun AlbumOrderListSubFragment.loadGoodsPicBitmap(groupShareInfo: GroupShareInfo): Bitmap? {
    val file = LeakFixer.getCachedImageFile(context, groupShareInfo.goodsPicUrl) ?: return null
    return BitmapFactory.decodeFile(file.absolutePath)
}
