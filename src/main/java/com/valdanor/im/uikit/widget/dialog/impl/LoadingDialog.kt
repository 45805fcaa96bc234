/*
 * Shows a loading view from ui_dialog_loading in a transparent window, with no dimming and no
 * cancel on outside touch. onCreateView inflates the view the first time and reuses it afterwards,
 * reapplying the window settings on each pass. A first back-key press dismisses the dialog and
 * then forwards the back press to the host activity, unless that activity is finishing.
 */
package com.valdanor.im.uikit.widget.dialog.impl

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.util.Log
import com.valdanor.im.uikit.R
import com.valdanor.im.uikit.widget.dialog.BaseDialog

class LoadingDialog : BaseDialog() {

    companion object {
        const val TAG = "LoadingDialog"
    }

    private lateinit var rootView: View

    private fun handleBackEvent() {
        activity?.let {
            if (!it.isFinishing) {
                // Any exception from the activity's back handling is logged instead of
                // propagating.
                runCatching {
                    it.onBackPressed()
                }.onFailure { throwable ->
                    Log.e(TAG, "handleBackEvent(), errorMsg: ${throwable.message}", throwable)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated once and reused later. Dialog settings are applied on every pass.
        if (::rootView.isInitialized.not()) {
            rootView = inflater.inflate(R.layout.ui_dialog_loading, container, false)
        }
        (rootView.parent as? ViewGroup)?.removeView(rootView)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(0F)
        dialog?.setOnKeyListener { _, key, event ->
            if (key == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                dismiss()
                handleBackEvent()
            }
            false
        }
        return rootView
    }
}
