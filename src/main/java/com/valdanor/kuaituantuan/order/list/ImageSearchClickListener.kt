/*
 * Switches the fragment to its image-search layout and opens a picker limited to one image. When
 * an image is picked, its local path is stored on the fragment, loaded into the search image view
 * with Glide, and image searching is flagged on.
 */
package com.valdanor.kuaituantuan.order.list

import android.view.View
import com.bumptech.glide.Glide
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.picker.ImagePicker
import com.valdanor.kuaituantuan.picker.ImagePickerBuilder
import com.valdanor.kuaituantuan.picker.MediaType

internal class ImageSearchClickListener(private val fragment: OrderListSubFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.setImageSearchLayout()
        val builder: ImagePickerBuilder = ImagePicker.from(fragment)
        builder.setMaxCount(1)
        builder.setMediaType(MediaType.IMAGE)
        builder.setOnPicked { list, _ ->
            if (list.isNotEmpty()) {
                PLog.i("OrderListSubFragment", "picker image : " + list[0])
                fragment.imageLocalPath = list[0]
                Glide.with(fragment).load(fragment.imageLocalPath)
                    .into(fragment.searchImage)
                fragment.isImageSearching = true
            }
        }
        builder.show()
    }
}
