/*
 * Collects optional batch values for price, supply price and stock, and hands them to
 * onConfirmListener as a BatchEditResult in which -1 marks a field left empty. The input views
 * exist only after onCreate runs, so the confirm path depends on the dialog having been shown.
 * canShowEditPrice shows or hides both price rows together. isUpdateMode hides the stock row and
 * makes confirm report stock as -1 whatever was typed. Either button hides the soft keyboard and
 * then dismisses.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import apm.file.SensitiveApiGuard
import app.util.CommonUtils2
import com.valdanor.im.common.utils.ScreenUtils
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.baseview.util.BackgroundUtils
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.goods_publish.R
import com.valdanor.kuaituantuan.goods_publish.ui.PriceInputWatcher
import event.ValueCallback2
import model.BatchEditResult

class BatchEditDialog(
    context: Context,
    val canShowEditPrice: Boolean,
    val isUpdateMode: Boolean,
    val onConfirmListener: ValueCallback2<BatchEditResult>?
) : SafeDialog(context, R.style.CommonDialog) {

    var firstInput: EditText? = null
    var secondInput: EditText? = null
    var firstInputContainer: View? = null
    var firstInputDivider: View? = null
    var secondInputContainer: View? = null
    var thirdInputContainer: View? = null
    var thirdInput: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_NOTHING leaves the dialog where it is instead of resizing or panning it when the
        // keyboard opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        setContentView(R.layout.dialog_batch_edit)
        BackgroundUtils.setRoundedBackground(
            findViewById(R.id.container),
            Color.WHITE,
            0,
            ScreenUtils.dip2px(8f).toFloat()
        )

        if (isUpdateMode) {
            findViewById<LinearLayout?>(R.id.ll_stock)?.visibility = View.GONE
        }

        // Long-click and text selection are switched off on the price fields, and each field gets
        // its own PriceInputWatcher bound to it.
        firstInput = findViewById<EditText?>(R.id.et_price)?.apply {
            isLongClickable = false
            setTextIsSelectable(false)
            addTextChangedListener(PriceInputWatcher(this))
        }
        firstInputContainer = findViewById(R.id.ll_price)
        firstInputDivider = findViewById(R.id.v_price_divider)
        firstInputContainer?.setVisibleIf(canShowEditPrice)
        firstInputDivider?.setVisibleIf(canShowEditPrice)

        secondInput = findViewById<EditText?>(R.id.et_supply_price)?.apply {
            isLongClickable = false
            setTextIsSelectable(false)

        }?.also {
            it.addTextChangedListener(PriceInputWatcher(it))
        }

        secondInputContainer = findViewById(R.id.ll_supply_price)
        // Despite its name this holds the supply price divider, so it is toggled together with the
        // supply price row.
        thirdInputContainer = findViewById(R.id.v_supply_price_divider)
        secondInputContainer?.setVisibleIf(canShowEditPrice)
        thirdInputContainer?.setVisibleIf(canShowEditPrice)

        // The stock field reuses PriceInputWatcher, configured with zero decimal digits.
        thirdInput = findViewById<EditText?>(R.id.et_stock)?.also {
            val watcher = PriceInputWatcher(it).also { watcher ->
                watcher.setDecimalDigits(0)
            }
            it.addTextChangedListener(watcher)
        }

        findViewById<View?>(R.id.tv_cancel)?.setOnClickListener { onCancelClick() }
        findViewById<View?>(R.id.tv_confirm)?.setOnClickListener { onConfirmClick() }
    }


    private fun onCancelClick() {
        (SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.apply {
            hideSoftInputFromWindow(
                currentFocus?.getWindowToken(),
                0
            )
        }
        dismiss()
    }

    private fun onConfirmClick() {
        // Empty text becomes -1L; otherwise the text goes to CommonUtils2.yuanToCent, so "" yields
        // -1 and "12.5" yields whatever yuanToCent returns for it.
        val price = if (TextUtils.isEmpty(firstInput?.text.toString())) -1L
        else CommonUtils2.yuanToCent(firstInput?.text.toString())

        val supplyPrice = if (TextUtils.isEmpty(secondInput?.text.toString())) -1L else
            CommonUtils2.yuanToCent(secondInput?.text.toString())

        // Stock is read only outside update mode. "30" gives 30, while empty text, text that
        // toLongOrNull cannot parse, or update mode all give null, which becomes -1 below.
        val stock = if (!isUpdateMode) {
            if (!TextUtils.isEmpty(thirdInput?.text.toString()))
                thirdInput?.text.toString().toLongOrNull() else null
        } else null

        // The listener runs before the keyboard is hidden and the dialog dismissed; with a null
        // listener, confirm just closes the dialog.
        onConfirmListener?.callback(BatchEditResult(price, stock ?: -1L, supplyPrice))

        (SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.apply {
            hideSoftInputFromWindow(
                currentFocus?.getWindowToken(),
                0
            )
        }
        dismiss()
    }
}
