/*
 * PreviewAdapter entry: type 0 (TYPE_IMAGE) gets an image holder, any other type a video holder.
 */
package com.valdanor.kuaituantuan.web.ant

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData

class WebMediaItem(val url: String?,
                   val type: Int,
                   var cover: Bitmap?,
                   val selected: MutableLiveData<Boolean>) {

    companion object {
        const val TYPE_IMAGE = 0
    }
}
