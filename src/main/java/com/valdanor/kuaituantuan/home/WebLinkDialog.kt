/*
 * Shows a transparent-backed dialog with a close control and a button. The button routes to the
 * "web_page" destination with the given url and then dismisses.
 */
package com.valdanor.kuaituantuan.home

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.valdanor.router.Router

class WebLinkDialog(
    context: Context, private val url: String,
    private val toastName: String,
    private val pageSn: String,
    private val viewModel: DialogViewModel
) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_web_link)
        // A tap outside the window dismisses the dialog without opening the page.
        setCanceledOnTouchOutside(true)
        window?.setBackgroundDrawableResource(R.drawable.transparent_bg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.iv_web_link_close)!!.setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_open_web_page)!!.setOnClickListener {
            Router.build("web_page").with("url", url)
                .go(context)
            dismiss()
        }
        // Runs in onCreate, so the dialog is reported as consumed under toastName and pageSn on
        // first show, whether or not the link is opened.
        viewModel.consumeDialog(toastName, pageSn)
    }

}
