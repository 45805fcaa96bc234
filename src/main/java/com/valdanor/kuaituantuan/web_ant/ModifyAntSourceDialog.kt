/*
 * A dialog for entering or editing a name and url pair. Views are only looked up in onCreate,
 * which runs on first show, so setHeaderText and appendText do nothing before then.
 * setCancelListener must also be called before that point, because onCreate attaches the current
 * cancelListener to the submit button only once. Dismissing always hides the soft keyboard first.
 */
package com.valdanor.kuaituantuan.web_ant

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import apm.file.SensitiveApiGuard
import com.valdanor.kuaituantuan.web.ant.WebAntLayouts
import com.valdanor.kuaituantuan.web.ant.WebAntResId

class ModifyAntSourceDialog(context: Context) : Dialog(context) {
    var titleView: TextView? = null

    var nameInput: EditText? = null

    var urlInput: EditText? = null

    private var cancelListener: View.OnClickListener? = null

    /**
     * Defaults to plain dismissal. It is a public var, but only the value present when onCreate
     * runs reaches the close button.
     */
    var dismissListener: View.OnClickListener? =
        View.OnClickListener { this@ModifyAntSourceDialog.onCancelClick(it) }

    private fun onCancelClick(it: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touches outside do not close the dialog, so typed input is not lost by a stray tap.
        setCanceledOnTouchOutside(false)
        setContentView(WebAntLayouts.dialog_modify_ant_source)
        titleView = findViewById(WebAntResId.title)
        nameInput = findViewById(WebAntResId.title_input)
        urlInput = findViewById(WebAntResId.url_input)
        // The submit button gets the listener given through setCancelListener.
        findViewById<View>(WebAntResId.submit_btn).setOnClickListener(cancelListener)
        findViewById<View>(WebAntResId.close_btn).setOnClickListener(dismissListener)
    }

    override fun dismiss() {
        val imm = SensitiveApiGuard.getSystemServiceByName(
            context,
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager

        // Uses the name field's window token, which belongs to the same dialog window as the url
        // field.
        imm.hideSoftInputFromWindow(nameInput?.windowToken, 0)
        super.dismiss()
    }

    fun setHeaderText(value: String) {
        titleView?.text = value
    }

    fun getNameText(): String {
        return nameInput?.text.toString()
    }

    fun getUrlText(): String {
        return urlInput?.text.toString()
    }

    fun appendText(title: String, url: String) {
        // Appends rather than replaces, so text already in the fields is kept in front of the new
        // values.
        nameInput?.text?.append(title)
        urlInput?.text?.append(url)
    }

    fun setCancelListener(listener: View.OnClickListener?) {
        cancelListener = listener
    }

}
