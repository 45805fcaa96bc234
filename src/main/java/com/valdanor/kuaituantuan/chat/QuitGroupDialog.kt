/*
 * Bottom sheet asking whether to leave a group: secondTextView runs the caller's callback and
 * closes, and firstTextView only closes. It is built only through showDialog, which makes it
 * cancelable by back press and outside touch. show and dismiss log exceptions and swallow them.
 */
package com.valdanor.kuaituantuan.chat

import android.content.Context
import android.os.Bundle
import android.view.View
import ui.binding4.LinearLayoutBinding
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog

class QuitGroupDialog private constructor(context: Context, private val actionCallback: Runnable) :
    SafeBottomSheetDialog(context) {
    private var binding: LinearLayoutBinding? = null

    init {
        setContentView(ChatLayoutIds.quitGroupDialog)
        // The binding exists only if the layout has this root id; without it onCreate returns
        // early and both buttons stay inert.
        findViewById<View?>(IdRes.bindingRoot)?.let {
            binding = LinearLayoutBinding.bind(it)
        }
        window?.findViewById<View?>(IdRes.bottomSheet)?.let {
            it.setBackgroundResource(ColorRes.sheetBg)
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            ChatLogHelper.logError("Exception", "ignore exception", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = binding ?: return
        binding.secondTextView.setOnClickListener {
            // The callback runs before dismissing, so it still executes even if dismiss throws and
            // is swallowed.
            actionCallback.run()
            dismiss()
        }
        binding.firstTextView.setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            ChatLogHelper.logError("Exception", "ignore exception", e)
        }
    }

    companion object {
        fun showDialog(context: Context, actionCallback: Runnable) {
            val dialog = QuitGroupDialog(context, actionCallback)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }
}
