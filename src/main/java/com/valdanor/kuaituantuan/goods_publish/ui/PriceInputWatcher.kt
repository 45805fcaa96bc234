/*
 * Keeps a price EditText within bounds on every change: it trims extra decimal places, turns a
 * lone "." into "0.", drops a leading zero not followed by a point and caps the value at maxPrice.
 * It then copies the field's text into the PriceLabel at position. updateTextAt switches which
 * label is edited and loads that label's stored price into the field.
 */
package com.valdanor.kuaituantuan.goods_publish.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.util.CommonUtils2
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.goods_publish.ui.widget.PriceLabel
import java.math.BigDecimal

class PriceInputWatcher(
    private val editText: EditText,
    private val priceLabels: List<PriceLabel>? = null
) : TextWatcher {

    /**
     * Index into priceLabels of the label being edited; set by updateTextAt.
     */
    private var position = 0

    // 最大金额，默认值是90000
    private var maxPrice: Long = 90000

    // 小数位
    private var decimalDigits: Int = 2

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        var content = s.toString()

        // 限制小数位数，类似于12.123456的数字，会转化为12.12
        if (content.contains(".") && content.length - 1 - content.indexOf(".") > decimalDigits) {
            content = content.subSequence(0, content.indexOf(".") + decimalDigits + 1).toString()
            editText.setText(content)
            editText.setSelection(content.length)
        }



        // 如果输入的是"."，会转化成"0."
        if (content.trim { it <= ' ' }.substring(0) == ".") {
            content = "0$s"
            editText.setText(content)
            // 设置光标位置
            editText.setSelection(2)
        }

        // 如果输入的是一大串的0，则只会显示一个0
        if (content.startsWith("0")
            && content.trim { it <= ' ' }.length > 1
        ) {
            if (content.substring(1, 2) != ".") {
                editText.setText(s.subSequence(0, 1))
                editText.setSelection(1)
            }
        }

        // 限制不可以输入超过设置的最大值
        if (content.isNotBlank() && BigDecimal(content).compareTo(BigDecimal(maxPrice)) > 0) {
            val maxString = BigDecimal(maxPrice).toString()
            editText.setText(maxString)
            editText.setSelection(maxString.length)
            ToastUtils.showToastMessage("最大$maxPrice")
        }
        priceLabels?.get(position)?.setPrice(editText.text.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }

    fun updateTextAt(position: Int) {
        this.position = position
        // A missing label yields -1, which leaves the field empty.
        val price = priceLabels?.get(this.position)?.getPrice() ?: -1L
        val priceText = if (price == -1L) "" else CommonUtils2.centToYuan(priceLabels?.get(this.position)?.getPrice()!!)
        editText.setText(priceText)
        editText.setSelection(editText.text.length)
    }

    fun setMaxPrice(price: Long) {
        maxPrice = price
    }

    @JvmName("applyDecimalDigits")
    fun setDecimalDigits(digits: Int) {
        decimalDigits = digits
    }
}
