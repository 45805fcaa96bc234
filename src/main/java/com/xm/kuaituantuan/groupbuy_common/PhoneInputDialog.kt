/*
 * Shows a dialog for typing a phone number and reports the outcome when it closes. showDialog
 * builds the dialog and registers a dismiss listener. Tapping the title view, or pressing Enter,
 * runs submitPhone. It checks the trimmed input and, if valid, stores the number and marks the
 * dialog confirmed before dismissing. The icon view clears both fields and dismisses. However the
 * dialog closes, the dismiss listener reads confirmed and phoneNumber and passes them to the
 * ResultCallback, so both fields must be set before dismiss runs.
 */
package com.xm.kuaituantuan.groupbuy_common

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatDialog
import app.binding.SearchInputBinding
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils

/**
 * 手机号输入弹窗（Dialog 形式）
 */
class PhoneInputDialog(context: Context) : AppCompatDialog(context, GroupBuyStringIds.dialogStyle) {
    /** 输入变化时在 subtitle 显示当前位数 x/11。 */
    class CounterTextWatcher(private val binding: SearchInputBinding) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Shows the raw length on every change, for example "5/11" after five characters.
            // Nothing here stops input past eleven characters.
            binding.subtitle.text = "${s?.length}/11"
        }
    }

    /** 用户确认后的手机号（11 位），未确认前为空。 */
    private var phoneNumber: String? = null

    /** 内部标记是否已点击确认，供外部区分取消与确认。 */
    private var confirmed: Boolean = false

    /**
     * Stays null if the root view is not found in the layout, and then onCreate installs no
     * listeners.
     */
    private var binding: SearchInputBinding? = null

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(GroupBuyLayoutIds.layoutPrimary)
        // The content view is set in init, before onCreate runs, so the root can already be looked
        // up here.
        binding = findViewById<View>(ResourceIds.phoneInputRoot)?.let { root ->
            SearchInputBinding.bind(root)
        }
        // 透明状态栏，由窗口绘制系统栏背景
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a binding, the dialog shows but has no counter, no Enter handling and no working
        // buttons.
        val b = binding ?: return

        b.input.addTextChangedListener(CounterTextWatcher(b))

        // Returning true for Enter consumes both key phases. Only the non-UP event submits, so one
        // key press submits once. With a null event, or any other action, isEnter is false and the
        // event is passed on.
        b.input.setOnEditorActionListener { _, _, event ->
            val isEnter = event?.keyCode == KeyEvent.KEYCODE_ENTER
            if (isEnter) {
                if (event?.action == KeyEvent.ACTION_UP) {
                    return@setOnEditorActionListener isEnter
                } else {
                    submitPhone()
                }
            }
            isEnter
        }

        b.icon.setOnClickListener { onCancelClick(it) }
        b.title.setOnClickListener { onConfirmClick(it) }
    }

    private fun onCancelClick(v: View) {
        confirmed = false
        phoneNumber = null
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        // A tap that ClickThrottle reports as rapid is dropped, so a double tap cannot submit
        // twice.
        if (ClickThrottle.isRapidClick()) {
            return
        }
        submitPhone()
    }

    /** 校验并提交手机号：11 位数字，校验失败给出 Toast。 */
    fun submitPhone() {
        // Missing binding, input or text all become an empty string, which then fails the check
        // below.
        val input = binding?.input?.text?.toString()?.trim().orEmpty()
        // matches requires the whole string to be exactly eleven digits, so "13800138000" passes,
        // while a twelve-digit string or one containing "-" shows the toast and keeps the dialog
        // open.
        if (!Regex("[0-9]{11}").matches(input)) {
            ToastUtils.showToastMessage("只支持中国大陆手机号")
            return
        }
        confirmed = true
        phoneNumber = input
        dismiss()
    }

    /**
     * An exception from the platform dismiss is caught and ignored, so callers carry on. Success
     * calls the dismiss listener as usual.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (_: Exception) {
        }
    }

    /**
     * As with dismiss, a failure inside the platform show is caught and ignored, and the dialog
     * simply does not appear.
     */
    override fun show() {
        try {
            super.show()
        } catch (_: Exception) {
        }
    }

    companion object {
        /**
         * 弹出手机号输入弹窗并通过 [callback] 返回结果。
         */
        @UiThread
        fun showDialog(context: Context, callback: ResultCallback) {
            val dlg = PhoneInputDialog(context)
            // The listener runs on every dismiss path, including back press or cancel. In those
            // cases confirmed is still false and phoneNumber null, unless submitPhone succeeded.
            dlg.setOnDismissListener { di -> notifyResult(callback, dlg, di) }
            dlg.show()
        }

        /** 弹窗关闭时回传确认状态与手机号。 */
        private fun notifyResult(callback: ResultCallback, dlg: PhoneInputDialog, di: DialogInterface) {
            // Reads the private fields straight from the instance. This is allowed because the
            // companion is inside the class.
            val confirmedValue: Boolean = dlg.confirmed
            val phone: String? = dlg.phoneNumber
            callback.onResult(confirmedValue, phone)
        }
    }
}
