package com.valdanor.kuaituantuan.modules

/**
 * ImageLoaderChannel looks these sizes up by ordinal, so reordering the constants changes which
 * size an index selects.
 */
enum class KTTImageSize {
    KTTImageAvatarThumbnail, KTTImageThumbnail, KTTImageHalfScreen, KTTImageFullScreen, KTTImageOriginal, KTTImageHalfScreenHighQuality
}
