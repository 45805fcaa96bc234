package com.valdanor.pinduoduo.tiny.share.network

import com.xm.ktt.share.model.PicItem

//
// 分享媒体的包装类
// origin 原始信息
//
data class ShareMedia(val originItem: PicItem, var transUrl: String? = null, var localPath: String? = null)
