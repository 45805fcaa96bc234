/*
 * Asks for one line of text, with an optional checkable action, and passes the trimmed text and
 * the check state to a caller-supplied predicate. Callers set title, description, hint,
 * confirmText, actionText and maxLength before the dialog is shown, because onCreate reads them
 * once to build the views. Confirm sends a Bundle keyed KEY_STRING and KEY_BOOLEAN to
 * confirmListener. The dialog closes with a success toast only when the predicate returns true;
 * blank input only shows a toast.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.os.bundleOf
import apm.file.SensitiveApiGuard
import com.valdanor.im.common.utils.ScreenUtils
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.baseview.util.BackgroundUtils
import com.valdanor.kuaituantuan.common.utils.ToastBgEnum
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.goods_publish.R
import edittext.filter.EditTextLengthFilter
import event.PredicateCallback

class EditDialog(context: Context) : SafeDialog(context, R.style.CommonDialog),
    DialogInterface.OnDismissListener {
    var title: String = ""
    var description: String = ""
    var hint: String = ""
    var confirmText: String = "确定"
    var actionText: String = ""
    /**
     * maxLength feeds both the EditTextLengthFilter and the number inserted into its tip message.
     */
    var maxLength = 20

    private var confirmListener: PredicateCallback<Bundle>? = null
    /**
     * checked flips on each toggle and is sent as KEY_BOOLEAN. It is never reset inside this
     * class, so it carries over if the same instance is shown again.
     */
    private var checked: Boolean = false
    private var inputEdit: EditText? = null

    fun setOnConfirmListener(listener: PredicateCallback<Bundle>) {
        confirmListener = listener
    }

    /**
     * Input is trimmed before the blank check, so "  " is rejected. With no listener the call
     * yields null, and with false the dialog stays open without a toast.
     */
    private fun onConfirmClick(ignored: View) {
        val content = inputEdit?.text.toString().trim()
        if (content.isNotBlank()) {
            confirmListener?.callback(
                bundleOf(
                    "KEY_STRING" to content,
                    "KEY_BOOLEAN" to checked
                )
            )?.let {
                if (it) {
                    ToastUtils.showToastMessage("添加成功")
                    dismiss()
                }
            }
        } else {
            ToastUtils.showToastMessage("规格名不能为空")
        }
    }

    private fun onToggleClick(view: View) {
        toggleChecked(view)
    }

    private fun onCloseClick(ignored: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ALWAYS_VISIBLE, together with the requestFocus call below, opens the keyboard when the
        // dialog appears.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        setContentView(R.layout.dialog_edit)
        BackgroundUtils.setRoundedBackground(
            findViewById(R.id.container),
            Color.WHITE,
            0,
            ScreenUtils.dip2px(8f).toFloat()
        )
        findViewById<TextView?>(R.id.tv_title)?.text = title
        inputEdit = findViewById<EditText?>(R.id.et_input)?.apply {
            val message = String.format(
                this@EditDialog.context.getString(R.string.spec_name_max_length_tips),
                maxLength
            )
            // Assigning filters replaces every filter the field had, leaving the length filter as
            // the only one.
            filters = arrayOf<InputFilter>(
                EditTextLengthFilter(
                    this@EditDialog.context, maxLength, message, 0,
                    ToastBgEnum.BLACK
                )
            )
        }
        inputEdit?.hint = hint
        inputEdit?.requestFocus()
        // The !! makes a layout without tv_submit fail here rather than leave the dialog without a
        // confirm button.
        findViewById<TextView>(R.id.tv_submit)!!.also {
            it.text = confirmText
            it.setOnClickListener { view -> onConfirmClick(view) }
        }
        // With blank actionText the toggle row is hidden, so checked keeps its current value and
        // is still sent on confirm.
        if (actionText.isBlank()) {
            findViewById<View>(R.id.ll_action)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.ll_action)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.tv_action)?.text = actionText
            findViewById<View>(R.id.ll_action_toggle)
                ?.setOnClickListener { view -> onToggleClick(view) }
        }
        if (description.isBlank()) {
            findViewById<TextView?>(R.id.tv_description)?.visibility = View.GONE
        } else {
            findViewById<TextView?>(R.id.tv_description)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.tv_description)?.text = description
        }
        findViewById<ImageView?>(R.id.iv_close)
            ?.setOnClickListener { view -> onCloseClick(view) }
    }

    /**
     * The view passed must contain rb_action, as the ll_action_toggle row does; the radio button
     * is set from checked rather than from its own click state.
     */
    fun toggleChecked(view: View) {
        checked = !checked
        view.findViewById<RadioButton>(R.id.rb_action).isChecked = checked
    }

    /**
     * Hides the keyboard for the input's window with HIDE_IMPLICIT_ONLY, which leaves it up if the
     * user opened it explicitly; does nothing when inputEdit was never set.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        inputEdit?.let {
            val imm =
                SensitiveApiGuard
                    .getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }
}
