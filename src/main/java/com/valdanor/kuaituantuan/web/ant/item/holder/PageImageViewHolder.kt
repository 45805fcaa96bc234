/*
 * Shows one page image in a list row with a selection toggle. initViews looks up the views and
 * installs the image view factory. bindData resolves the item's url to a Uri, loads it after the
 * current bind returns, and mirrors the item's selected LiveData onto the button.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.github.piasy.biv.view.BigImageView
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.web.ant.WebAntResId
import com.valdanor.kuaituantuan.web.ant.WebMediaItem
import app.imageview.ImageViewFactory
import java.io.File

class PageImageViewHolder(itemView: View) : BaseViewHolder<WebMediaItem>(itemView) {
    /**
     * lateinit: bindData reads this field, so it throws UninitializedPropertyAccessException
     * unless initViews has assigned it first.
     */
    lateinit var selectButton: ImageView

    lateinit var pageImage: BigImageView

    override fun bindData(data: WebMediaItem) {
        // Clears the previous image first, so a recycled row does not briefly show another item's
        // page while the new one loads.
        pageImage.showImage(Uri.EMPTY)

        val url = data.url
        // Remote addresses are parsed directly, anything else is treated as a local file path
        val uri: Uri = if (FileUtils2.isNotExists(url)) {
            Uri.parse(url)
        } else if (url.isNullOrEmpty()) {
            return
        } else {
            Uri.fromFile(File(url))
        }
        // Posted to the view's message queue, so the load runs after bindData has returned.
        pageImage.post {
            showPageImage(uri)
        }
        // A selected LiveData that has no value yet counts as not selected.
        selectButton.isSelected = data.selected.value ?: false

        data.selected.observe(mLifecycleOwner, Observer {
            selectButton.isSelected = it
        })

        selectButton.setOnClickListener { this.onSelectClick(data, it) }
    }

    private fun showPageImage(uri: Uri) {
        pageImage.showImage(uri)
    }

    private fun onSelectClick(data: WebMediaItem, v: View) {
        // Rapid repeat taps are dropped, so the listener is not notified twice for one quick
        // double tap.
        if (ClickThrottle.isRapidClick()) {
            return
        }
        invokeListener(data)
    }

    override fun initViews() {
        selectButton = itemView.findViewById(WebAntResId.iv_select)
        pageImage = itemView.findViewById(WebAntResId.page_image)
        pageImage.setImageViewFactory(ImageViewFactory())
    }
}
