/*
 * Share entry with a fixed type, a replaceable moments list and image info, and a LiveData
 * checkable flag.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import androidx.lifecycle.LiveData
import com.valdanor.kuaituantuan.data.bean.MomentsListItem
import com.valdanor.kuaituantuan.data.service.ShareImageRespInfo

class GalleryShareItem(
    val type: Int,
    var momentsList: List<MomentsListItem>?,
    var info: ShareImageRespInfo?,
    val checkable: LiveData<Boolean>
)
