package com.valdanor.pinduoduo.tiny.share.ui.dialog

/**
 * 分享面板模型数据
 */
class GalleryShareChannel(val name: String, val id: Int)
