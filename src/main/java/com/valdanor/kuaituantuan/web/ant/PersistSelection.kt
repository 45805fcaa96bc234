/*
 * Saves the URLs of all selected images and videos to the gallery and records each image's saved
 * path. Then, only when watermark shrinking is on, it creates, saves and processes a watermarked
 * copy of each saved image.
 */
package com.valdanor.kuaituantuan.web.ant

import appcontext.AppContext
import collection.CompactMap
import com.valdanor.kuaituantuan.common.utils.CommonUtils
import com.valdanor.kuaituantuan.saver.ImageSaver

internal suspend fun WebAntSelectionFragment.persistSelection() {
    // 持久化到相册
    val baseList = ArrayList<String>().apply {
        webAntImageSelected.forEach {
            add(it.imageUrl())
        }
        webAntVideoSelected.forEach {
            add(it.videoUrl())
        }
    }
    val ble = ImageSaver.with(AppContext.getContext())
        .tag("web_ant")
        .urls(baseList)
        .save()

    val map = CompactMap<String, WebAntSelectionImgItem>()

    webAntImageSelected.forEach {
        // The saved path is read at the image's position in the combined list. An image outside
        // the returned range is skipped, so it gets no watermark.
        val idx = baseList.indexOf(it.imageUrl())
        if (idx in ble.indices) {
            it.setSavedPath(ble[idx])
            map[it.id()] = it
        }
    }

    // 持久化加水印图片到相册
    if (isShrinkWatermark.value != true) {
        // Reached when the flag is false or null, after the plain save.
        return // 不做裁剪和添加水印，则直接退出
    }

    map.forEach { (id, imgItem) ->
        val key = viewModel.createWatermarkImage(id)
        if (!key.isNullOrEmpty()) {
            imgItem.setWatermarkUrl(key)
            val ble2 = ImageSaver.with(AppContext.getContext())
                .tag("web_ant")
                .url(key)
                .save().firstOrNull { !it.isNullOrEmpty() }
            imgItem.setWatermarkSavedPath(ble2)
            if (!imgItem.watermarkSavedPath().isNullOrEmpty()) {
                imgItem.id()?.let {
                    CommonUtils.processSavedImage(AppContext.getContext(), it)
                }
            }
        }
    }
}
