/*
 * A bottom sheet that shows one centered text row per item in `items`. `init` inflates the content
 * and keeps its binding. `onCreate` then builds the rows inside the binding's footer layout and
 * hands each row, its item and this dialog to `decorator.onAction`. Tapping the title closes the
 * sheet, and `show` and `dismiss` swallow any exception thrown by the base dialog.
 */
package com.xm.ktt.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import binding.LinearBinding
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import dialog.DataHolder
import dialog.DialogActionCallback
import dialog.LayoutIds
import dialog.StyleIds

class SimpleTextBottomSheetSelectionDialog private constructor(
    context: Context, private val items: List<DataHolder>, val decorator: DialogActionCallback
) : SafeBottomSheetDialog(context, StyleIds.bottomSheet) {

    companion object {
        /**
         * The constructor is private, so this factory is the only way to build the dialog.
         */
        fun create(context: Context, data: List<DataHolder>, decorate: DialogActionCallback) =
            SimpleTextBottomSheetSelectionDialog(context, data, decorate)
    }

    /**
     * Set in `init` and read in `onCreate`; if it is still null there, no rows are built.
     */
    private var binding: LinearBinding? = null

    init {
        // Android requires window features to be requested before `setContentView` adds content,
        // so this call must come first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // Bound on the inflated root: the bottom sheet's own frame also has the id container.
        val content = layoutInflater.inflate(LayoutIds.selectionDialog, null)
        setContentView(content)
        binding = LinearBinding.bind(content)
        // `FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS` must be set and translucent status cleared for the
        // transparent `statusBarColor` to take effect.
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Converts using the display density and truncates the result, so 56dp at density 2.75 gives
     * 154px.
     */
    private fun dpToPx(dp: Float) = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources?.displayMetrics)
        .toInt()

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val localBinding = binding ?: return
        with(this) {
            localBinding.titleText.setOnClickListener { dismiss() }
            val rowHeight: Int = dpToPx(56f)
            val textColor = Color.parseColor("#151516")
            // An empty list leaves the footer with no rows, showing only the title.
            items.forEach { item ->
                val textView = AppCompatTextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
                    gravity = Gravity.CENTER
                    textAlignment = View.TEXT_ALIGNMENT_GRAVITY
                    textSize = 17f
                    setTextColor(textColor)
                }
                localBinding.footerLayout.addView(textView)
                // The row is already attached to the footer when `decorator` receives it, and
                // `this` lets the callback act on the dialog.
                decorator.onAction(textView, item, this)
            }
        }
    }

    /**
     * Any exception from the base dismiss is discarded, so a failed dismiss leaves no trace.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ignore: Exception) {
        }
    }

    /**
     * As with `dismiss`, a failing show is silently ignored and the sheet may simply not appear.
     */
    override fun show() {
        try {
            super.show()
        } catch (ignore: Exception) {
        }
    }
}
