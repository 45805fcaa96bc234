/*
 * Shows a transparent-backed dialog with an image and a close control. Tapping the image routes to
 * the "web_page" destination with the given url and then dismisses.
 */
package com.valdanor.kuaituantuan.home

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.valdanor.router.Router

class ImageLinkDialog(
    context: Context, private val url: String,
    private val toastName: String,
    private val pageSn: String,
    private val viewModel: DialogViewModel
) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_image_link)
        window?.setBackgroundDrawableResource(R.drawable.transparent_bg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.iv_image_link_close)!!.setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.iv_open_web_page)!!.setOnClickListener {
            Router.build("web_page").with("url", url)
                .go(context)
            dismiss()
        }
        // Runs in onCreate, on first show, so the dialog is reported as consumed under toastName
        // and pageSn even if the user taps nothing.
        viewModel.consumeDialog(toastName, pageSn)
    }

}
