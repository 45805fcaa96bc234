/*
 * Uploads the image at imgPath through the view model in a child async job of the caller, then
 * submits the awaited result as an image search.
 */
package com.valdanor.kuaituantuan.order.list

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun OrderListSubFragment.uploadImageInfo(imgPath: String) {
    val uploadImage = CoroutineScope(coroutineContext).async {
        viewModel.uploadImage(imgPath)
    }
    submitImageSearch(uploadImage.await())
}
