/*
 * Builds a tips dialog whose message, button text, button listener, title and note are kept in
 * fields by the setters. These fields are only applied to the views in onCreate, so the setters
 * must be called before the dialog is first shown. By default the button only dismisses the
 * dialog. An empty message or button text keeps the layout's own text, and a null title or note
 * leaves its view unchanged.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.valdanor.kuaituantuan.common.utils.CrashUtils

/**
 * 描述: 自定义提示弹层
 */
class KttTipsDialog(context: Context) : SafeDialog(context, R.style.TipsDialogStyle) {

    var message: String? = ""

    var buttonText: String? = ""

    var buttonListener: View.OnClickListener = View.OnClickListener { v -> onDismissClick(v) }

    var title: String? = null

    var note: String? = null

    init {
        setContentView(R.layout.dialog_tips)
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }

    fun setButton(buttonText: String?, listener: View.OnClickListener) {
        buttonListener = listener
        this.buttonText = buttonText
    }

    fun setMessageText(msg: String) {
        message = msg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window?.findViewById<View>(R.id.dialog_bg)?.let {
            it.setBackgroundResource(R.color.tips_dialog_bg)
        }
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false)

        if (!TextUtils.isEmpty(message)) {
            val dialogMsg = findViewById<TextView>(R.id.dialog_message)
            dialogMsg?.text = message
        }
        val button = findViewById<View>(R.id.btn_confirm) as TextView?
        if (!TextUtils.isEmpty(buttonText) && button != null) {
            button.text = buttonText
        }

        // This is attached even when the button text is empty, so the button always gets either
        // the default dismiss listener or the one passed to setButton.
        button?.setOnClickListener(buttonListener)

        val noteView = findViewById<View>(R.id.btn_confirm) as TextView?
        val titleView = findViewById<View>(R.id.dialog_message) as TextView?
        if (this@KttTipsDialog.note != null && noteView != null) {
            noteView.text = note
        }
        if (this@KttTipsDialog.title != null) {
            titleView?.text = title
            titleView?.typeface = Typeface.DEFAULT
        }

    }

    /**
     * Any exception thrown while showing is reported to CrashUtils instead of reaching the caller.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            CrashUtils.pushErrorInfo(e)
        }
    }

    fun setNoteText(note: String?) {
        this.note = note
    }

    fun setTitleText(title: String?) {
        this.title = title
    }
}
