/*
 * Shows one titled price entry with a chosen or unchosen look. The price text doubles as the
 * stored value: `setPrice` writes either a placeholder or "¥"-prefixed text, and `getPrice` parses
 * that text back. Text colour depends on both the selected flag and whether a price is set.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.CommonUtils2
import com.valdanor.kuaituantuan.goods_publish.R

class PriceLabel(private val context_: Context, attributeSet: AttributeSet): LinearLayout(context_, attributeSet) {

    private val titleView: TextView
    private val priceView: TextView

    private var selected = false

    init {
        View.inflate(context_, R.layout.pdd_price_label_view, this)
        titleView = findViewById(R.id.goods_price_title)
        priceView = findViewById(R.id.goods_price_text)
    }

    public fun setTitle(title: String) {
        titleView.text = "$title "
    }

    public fun setPrice(price: String?) {
        // The price turns the base colour only when it is non-empty and the label is selected;
        // otherwise it uses the prompt colour.
        priceView.setTextColor(if (!TextUtils.isEmpty(price) && selected) ContextCompat.getColor(context_, R.color.app_base_text_color) else ContextCompat.getColor(context_, R.color.app_prompt))
        priceView.text = if (TextUtils.isEmpty(price)) "未设置" else "¥$price"
    }

    public fun setChoose(choose: Boolean) {
        selected = choose
        if (choose) {
            background = context_.getDrawable(R.drawable.pdd_price_label_choosed_view)
            titleView.setTextColor(ContextCompat.getColor(context_, R.color.app_base_text_color))
            // This compares against the same placeholder literal written by `setPrice` and tested
            // in `getPrice`. All three must change together.
            if (priceView.text == "未设置") {
                priceView.setTextColor(ContextCompat.getColor(context_, R.color.app_prompt))
            } else {
                priceView.setTextColor(ContextCompat.getColor(context_, R.color.app_base_text_color))
            }
        } else {
            background = context_.getDrawable(R.drawable.pdd_price_label_view)
            titleView.setTextColor(ContextCompat.getColor(context_, R.color.app_prompt))
            priceView.setTextColor(ContextCompat.getColor(context_, R.color.app_prompt))
        }
    }

    /**
     * The method returns -1 for the placeholder. Otherwise it strips "¥" and passes the rest to
     * `CommonUtils2.yuanToCent`, so "¥12.5" is parsed from "12.5".
     */
    public fun getPrice(): Long  =
        if (priceView.text == "未设置") -1 else CommonUtils2.yuanToCent(priceView.text.toString().replace("¥", ""))
}
