/*
 * Dialog with two buttons: one opens an external app by package and launcher activity, showing a
 * failure toast if it cannot be launched. The other forwards the click to an optional listener.
 * Both then dismiss. Content is set in the initializer so onCreate can find the buttons, and
 * show() reports exceptions instead of throwing them.
 */
package com.valdanor.kuaituantuan.baseview.util

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.ColorRes2
import com.valdanor.kuaituantuan.baseview.IdRes2
import com.valdanor.kuaituantuan.baseview.LayoutRes2
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.baseview.StringRes2
import com.valdanor.kuaituantuan.baseview.StyleRes2
import com.valdanor.kuaituantuan.common.utils.ApplicationUtils
import com.valdanor.kuaituantuan.common.utils.CrashUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils

class WeChatUpdateDialog(context: Context) : SafeDialog(context, StyleRes2.dialog_theme) {

    /**
     * Read when the action button is clicked, so it may be set before or after show(); when null
     * the click only dismisses.
     */
    private var clickListener: View.OnClickListener? = null

    init {
        setContentView(LayoutRes2.dialog_wechat_update)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.findViewById<View>(IdRes2.dialog_container)?.setBackgroundResource(ColorRes2.dialog_background)

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(IdRes2.open_wechat)?.setOnClickListener(::openWeChat)
        findViewById<TextView>(IdRes2.dialog_action)?.setOnClickListener(::invokeClickListener)

    }

    private fun openWeChat(view: View) {
        val result = ApplicationUtils.launchComponent(
            context,
            "com.tencent.mm",
            "com.tencent.mm.ui.LauncherUI"
        )
        if (!result) {
            ToastUtils.showToastMessage(ResourceUtils.getString(StringRes2.open_wechat_failed))
        }
        dismiss()
    }

    private fun invokeClickListener(view: View) {
        clickListener?.onClick(view)
        dismiss()
    }

    override fun show() {
        try {
            // Any exception from showing is passed to CrashUtils rather than thrown to the caller.
            super.show()
        } catch (e: Exception) {
            CrashUtils.pushErrorInfo(e)
        }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

}
