/*
 * Shows a dialog with an optional message, two optional text lines and one action button. Callers
 * set the texts and the action through the setters before the first show, because onCreate reads
 * them only once. The button either dismisses the dialog or runs the listener given to setAction.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.common.utils.CrashUtils
import com.valdanor.kuaituantuan.talvivex.ColorDrawableRes
import com.valdanor.kuaituantuan.talvivex.TalviVexStyles
import com.valdanor.kuaituantuan.talvivex.LayoutRes2
import com.valdanor.kuaituantuan.talvivex.ViewIds

class AttachCodeDetailDialog(context: Context) : SafeDialog(context, TalviVexStyles.subtitleStyle) {

    private var message: String? = ""
    var firstLine: String? = ""
    var secondLine: String? = ""
    var actionText: String? = ""

    init {
        setContentView(LayoutRes2.attachCodeDetail)
    }

    /**
     * The default action only dismisses the dialog. setAction replaces it, so a custom listener
     * must dismiss the dialog itself if that is wanted.
     */
    private var clickListener: View.OnClickListener =
        View.OnClickListener { dismissOnClick(this, it) }

    private fun dismissOnClick(dialog: AttachCodeDetailDialog, view: View) {
        dialog.dismiss()
    }

    fun setAction(actionText: String?, listener: View.OnClickListener) {
        this.clickListener = listener
        this.actionText = actionText
    }

    fun setLines(msg1: String, msg2: String) {
        this.firstLine = msg1
        this.secondLine = msg2
    }

    fun setMessage(msg: String) {
        this.message = msg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.findViewById<View>(ViewIds.dialogContainer)
            ?.setBackgroundResource(ColorDrawableRes.dialogBackground)
        // Touches outside the dialog never close it, so the button is the intended way out.
        setCanceledOnTouchOutside(false)

        val views = arrayOf<TextView?>(
            findViewById<TextView>(ViewIds.firstLineText),
            findViewById<TextView>(ViewIds.secondLineText)
        )

        // Each text view starts hidden and is shown only when its text is non-empty, so a null or
        // empty field leaves its row out of the layout.
        findViewById<TextView>(ViewIds.messageText)?.setVisibility(View.GONE)

        if (!TextUtils.isEmpty(message)) {
            findViewById<TextView>(ViewIds.messageText)?.setVisibility(View.VISIBLE)
            findViewById<TextView>(ViewIds.messageText)?.setText(message)
        }

        for (i in views.indices) {
            views[i]?.setVisibility(View.GONE)
        }
        if (!TextUtils.isEmpty(firstLine)) {
            findViewById<TextView>(ViewIds.firstLineText)?.setVisibility(View.VISIBLE)
            findViewById<TextView>(ViewIds.firstLineText)?.setText(firstLine)
        }



        if (!TextUtils.isEmpty(secondLine)) {
            findViewById<TextView>(ViewIds.secondLineText)?.setVisibility(View.VISIBLE)
            findViewById<TextView>(ViewIds.secondLineText)?.setText(secondLine)
        }

        val btn = findViewById<TextView>(ViewIds.actionButton)

        // With an empty actionText the button keeps the text the layout gives it.
        if (!TextUtils.isEmpty(actionText) && btn != null) {
            btn.setText(actionText)
        }

        btn?.setOnClickListener(clickListener)
    }

    override fun show() {
        // An exception from super.show() is reported to CrashUtils instead of propagating, so the
        // caller gets no signal when the dialog does not appear.
        try {
            super.show()
        } catch (e: Exception) {
            CrashUtils.pushErrorInfo(e)
        }
    }
}
