/*
 * Shows a no-title dialog built on SafeDialog, using a transparent status bar and a layout bound
 * through ImageTextFrameBinding. The constructor is private, so callers go through the companion's
 * show(). onCreate connects the image and the text to handlers, and each handler only dismisses
 * the dialog. Touches outside the dialog do not close it.
 */
package com.valdanor.kuaituantuan.web.ant

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.UiThread
import com.valdanor.kuaituantuan.baseview.SafeDialog
import viewbinding2.ImageTextFrameBinding

class RedBookAntGuiderDialog : SafeDialog {

    /**
     * Stays null if dialog_root is missing from the layout, and then no click listeners are set.
     */
    private var binding: ImageTextFrameBinding? = null

    fun onPrimaryClick(view: View) {
        dismiss()
    }

    fun onSecondaryClick(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding?.apply {
            imageView.setOnClickListener { onPrimaryClick(it) }
            textView.setOnClickListener { onSecondaryClick(it) }
        }
    }

    /**
     * The window feature is requested before setContentView because features must be requested
     * before content is added.
     */
    private constructor(context: Context) : super(context, AntSingleResId.dialog_theme) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(WebAntLayouts.red_book_ant_guider_dialog)
        findViewById<View>(WebAntResId.dialog_root)?.run {
            binding = ImageTextFrameBinding.bind(this)
        }
        // These flags let the dialog window draw behind a fully transparent status bar.
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
        }
    }

    companion object {
        /**
         * Create instance and show.
         */
        @UiThread
        fun show(context: Context) {
            RedBookAntGuiderDialog(context).apply {
                // Only outside touches are blocked; setCancelable is left unchanged here.
                setCanceledOnTouchOutside(false)
            }.show()
        }
    }
}
