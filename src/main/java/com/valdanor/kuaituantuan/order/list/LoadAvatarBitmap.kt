/*
 * Decodes an avatar from LeakFixer's cached image file, returning null when no cached file exists.
 */
package com.valdanor.kuaituantuan.order.list

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import imagekit.LeakFixer

internal suspend fun AlbumOrderListSubFragment.loadAvatarBitmap(avatar: String?): Bitmap? {
    val file = LeakFixer.getCachedImageFile(context, avatar) ?: return null
    return BitmapFactory.decodeFile(file.absolutePath)
}
