/*
 * Implements Matisse's ImageEngine so that the picker's image loading goes through GlideUtils.
 * Each method returns early when the ImageView is null. Otherwise it binds its request to the
 * view's own context. The two full-image methods build the same request, and so do the two
 * thumbnail methods, so GIFs and still images load alike.
 */
package com.valdanor.kuaituantuan.picker

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valdanor.pinduoduo.glide.GlideUtils
import com.zhihu.matisse.engine.ImageEngine

/**
 * 选择器使用的图片加载实现，统一通过 [GlideUtils] 加载
 */
class GlideImageLoader : ImageEngine {
    override fun loadImage(
        context: Context?,
        resizeX: Int, resizeY: Int,
        imageView: ImageView?,
        uri: Uri,
        secondKey: Long
    ) {
        // A null view has nothing to load into, so the call does nothing.
        if (imageView == null) {
            return
        }
        // Full-size views skip the disk cache and decode at the size the picker asks for. They
        // load at high priority and use fitCenter, so the whole image stays visible.
        GlideUtils.with(imageView.context).load(uri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .decodeDesiredSize(resizeX, resizeY)
            .priority(Priority.HIGH)
            .fitCenter()
            .into(imageView)
    }

    override fun loadThumbnail(
        context: Context?,
        fixedSize: Int,
        placeholder: Drawable,
        imageView: ImageView?,
        uri: Uri,
        secondKey: Long
    ) {
        if (imageView == null) {
            return
        }
        // Thumbnails decode to a fixedSize square and show the placeholder until loaded. They use
        // centerCrop to fill the grid cell, and secondKey is passed as the signature.
        GlideUtils.with(imageView.context).load(uri)
            .decodeDesiredSize(fixedSize, fixedSize)
            .placeholder(placeholder)
            .signature(secondKey.toString())
            .centerCrop()
            .into(imageView)
    }

    override fun loadGifThumbnail(
        context: Context?,
        fixedSize: Int,
        placeholder: Drawable,
        imageView: ImageView?,
        uri: Uri,
        secondKey: Long
    ) {
        if (imageView == null) {
            return
        }
        GlideUtils.with(imageView.context).load(uri)
            .decodeDesiredSize(fixedSize, fixedSize)
            .placeholder(placeholder)
            .signature(secondKey.toString())
            .centerCrop()
            .into(imageView)
    }

    override fun loadGifImage(
        context: Context?,
        resizeX: Int, resizeY: Int,
        imageView: ImageView?,
        uri: Uri,
        secondKey: Long
    ) {
        if (imageView == null) {
            return
        }
        GlideUtils.with(imageView.context).load(uri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .decodeDesiredSize(resizeX, resizeY)
            .priority(Priority.HIGH)
            .fitCenter()
            .into(imageView)
    }
}
