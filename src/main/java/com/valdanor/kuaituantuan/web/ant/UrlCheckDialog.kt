/*
 * Asks a yes/no question about a piece of text and reports the answer once through a
 * BooleanCallback. show() builds the dialog, makes it non-cancelable and attaches the callback.
 * onCreate then puts the text into the third view and binds the first view to confirm and the
 * second to cancel. Each button dismisses the dialog before calling back, true for confirm and
 * false for cancel.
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
import viewbinding2.ThreeTextFrameBinding

class UrlCheckDialog : SafeDialog {

    /**
     * Assigned by show() after construction; the click handlers read it, so it is set before any
     * result is sent.
     */
    private var callback: BooleanCallback? = null
    private var binding: ThreeTextFrameBinding? = null
    /**
     * Fixed in the constructor and shown in onCreate.
     */
    private val text: String

    fun onCancelClick(view: View) {
        dismiss()
        callback?.onResult(false)
    }

    fun onConfirmClick(view: View) {
        dismiss()
        callback?.onResult(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding?.apply {
            thirdText.text = text
            secondText.setOnClickListener { onCancelClick(it) }
            firstText.setOnClickListener { onConfirmClick(it) }
        }
    }

    /**
     * The text is stored before the layout is set, because onCreate copies it into thirdText once
     * show() runs.
     */
    private constructor(context: Context, text: String) : super(context, AntSingleResId.dialog_theme) {
        this.text = text
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(WebAntLayouts.url_check_dialog)
        findViewById<View>(WebAntResId.dialog_root)?.run {
            binding = ThreeTextFrameBinding.bind(this)
        }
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
        fun show(context: Context, text: String, callback: BooleanCallback) {
            UrlCheckDialog(context, text).apply {
                // Together with the next line this blocks outside taps and the back key, so the
                // dialog ends only through a button when the binding exists.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }.apply {
                this.callback = callback
            }.show()
        }
    }
}
