/*
 * Shows a modal list of logistics company names and reports the tapped name through a
 * ResultCallback. Instances are built only by show(). The init block sets the content view and
 * binding before onCreate, and onCreate then adds one text row per name to contentLayout. Tapping
 * a row passes its text to the callback and closes the dialog. The close icon or the back key
 * dismiss it without calling back.
 */
package com.valdanor.kuaituantuan.order

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
import android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatTextView

import app.ui.binding.FrameLayoutBinding
import app.ui2.DisplayAdapter

import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ResultCallback

class LogisticSelectDialog private constructor(
    context: Context,
    private val companies: List<String>,
    private var callback: ResultCallback<String?>
) : SafeDialog(context, R.style.SelectDialog) {
    // **************************************************************************************
    // launcher
    companion object {
        /**
         * 必须在主线程调用
         * 显示列表弹窗
         */
        @UiThread
        fun show(context: Context, companyList: List<String>, callback: ResultCallback<String?>) {
            val dialog = LogisticSelectDialog(context, companyList, callback)
            // Touches outside the dialog are ignored, but the back key cancels it. Neither path
            // invokes the callback.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)
            dialog.show()
        }
    }
    // region launcher

    // **************************************************************************************
    // define values
    private var binding: FrameLayoutBinding? = null
    // endregion define values

    // **************************************************************************************
    // lifecycle override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout has no logistic_select_layout view, binding stays null and onCreate adds
        // no rows or close listener.
        binding?.apply {
            imageView.setOnClickListener { onCancelClick() } // X 点击取消不处理
            val context = this.contentLayout.context
            val colorText = context.getColor(R.color.text_text_1_schedule)
            val btnHeight = DisplayAdapter.dpToPx(56F)
            // Rows follow the order of companies, and each is full width and 56 dp tall. An empty
            // list leaves only the close icon.
            companies.forEach {
                val itemView = AppCompatTextView(context).apply {
                    setTextColor(colorText)
                    gravity = Gravity.CENTER
                    text = it
                    textSize = 17F
                    setTypeface(null, Typeface.BOLD)
                    setOnClickListener {
                        onItemClick(this)
                    }
                }
                this.contentLayout.addView(itemView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight))
            }
        }
    }

    init {
        // This runs before onCreate, so binding is ready when the rows are built. The no-title
        // request has to come before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.logistic_select_dialog)
        findViewById<View>(R.id.logistic_select_layout)?.also {
            binding = FrameLayoutBinding.bind(it)
        }
        window?.apply {
            // The window draws the status bar background itself, in a transparent colour, instead
            // of using the translucent status flag.
            addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
        }
    }
    // region lifecycle override

    // **************************************************************************************
    // page event
    private fun onCancelClick() {
        // Rapid repeat taps on the close icon are ignored by ClickThrottle.
        if (ClickThrottle.isRapidClick()) {
            return
        }
        dismiss()
    }

    /**
     * This method is public and not throttled. The callback gets the row text, or null if the view
     * has none, before the dialog is dismissed.
     */
    fun onItemSelected(view: TextView) {
        callback.onResult(view.text?.toString())
        dismiss()
    }

    private fun onItemClick(itemView: AppCompatTextView) {
        // The throttle stops a quick double tap from reporting the same selection twice.
        if (ClickThrottle.isRapidClick()) {
            return
        }
        onItemSelected(itemView)
    }
    // endregion page event
}
