/*
 * Shows a bottom-sheet price editor with its own on-screen number pad in place of the system
 * keyboard, and returns the entered prices to `callback` as a list of `Price`. Keypad taps append
 * their tag text to `etPrice`. A `PriceInputWatcher` sits between that field and two
 * `PriceLabel`s, and `updateTextAt` tells it which label is active when the user taps one. A row
 * of CheckBoxes, built by `renderPriceTypes`, sets `selectedTypeIndex`. On OK, the label prices
 * (or the raw field text when type selection is off) are read back and passed to the callback
 * before the sheet closes.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils2
import com.valdanor.im.common.utils.ScreenUtils
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.data.bean.Price
import com.valdanor.kuaituantuan.goods_publish.R
import com.valdanor.kuaituantuan.goods_publish.ui.PriceInputWatcher
import event.ValueCallback2

/**
 * `originPrice` and `cost` are divided by 100 for display, so they are held in hundredths. A
 * `priceType` of 2 preselects the second type, and every other value preselects the first.
 */
@SuppressLint("InflateParams")
class PriceInputDialog(
    context: Context,
    private val callback: ValueCallback2<List<Price>>?,
    private val withSelectPriceType: Boolean = true,
    private val originPrice: Long? = null,
    private val priceType: Int = 0,
    private val cost: Long? = null
) :
    SafeBottomSheetDialog(context) {

    /**
     * `selectedTypeIndex` indexes this list, and the CheckBoxes are created in this order, so the
     * two must stay aligned.
     */
    private val priceTypes: MutableList<PriceTypeEnum> =
        arrayListOf(PriceTypeEnum.SELLING_PRICE, PriceTypeEnum.WHOLESALE_PRICE)

    // price type 2 preselects the second entry (wholesale price)
    private var selectedTypeIndex: Int =
        if (priceType == 2) 1 else 0
    /**
     * This is assigned once in `init`; `initView` dereferences it with `!!`, so `initView` must
     * run after the inflate.
     */
    private var rootView: View? = null

    init {
        // The layout is inflated with a null parent, which is why the lint warning is suppressed,
        // and then set as the content before `initView` looks up its views.
        rootView = LayoutInflater.from(context).inflate(R.layout.pdd_dialog_price_input, null)
        setContentView(rootView!!)
        // This clears the background of the bottom-sheet container view, if it is found.
        window?.findViewById<View>(com.valdanor.kuaituantuan.baseview.R.id.design_bottom_sheet)
            ?.setBackgroundResource(R.color.transparent)
        initView()
    }

    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // This is the child index inside the RecyclerView, not the adapter position. In the
            // 3-column grid, indices 0–8 get a 1px right and bottom offset, indices 9–11 get only
            // the right offset, and any later child gets none.
            val position = parent.indexOfChild(view)
            if (position <= 8) {
                outRect.set(0, 0, 1, 1)
            } else if (position < 12) {
                outRect.set(0, 0, 1, 0)
            }
        }
    }

    /**
     * Any Throwable from the base dismiss is reported and swallowed, so the OK button and the
     * keypad's "down" key cannot crash on closing.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Throwable) {
            WidgetErrorReporter.e("Ktt.GoodsSubmit", "PriceInputDialog dismiss catch throwable", e)
        }
    }

    fun initView() {
        val root = rootView!!
        val rvKeyboard = root.findViewById<RecyclerView>(R.id.rv_num_keyboard)
        val etPrice = root.findViewById<EditText>(R.id.et_input)
        val ivRemove = root.findViewById<ImageView>(R.id.iv_back_space)
        val tvOk = root.findViewById<TextView>(R.id.tv_ok)

        val priceTexts = listOf(
            root.findViewById<PriceLabel>(R.id.price_show),
            root.findViewById<PriceLabel>(R.id.price_origin)
        )

        if (!withSelectPriceType) {
            root.findViewById<View>(R.id.tv_price_type_list_operate_header).visibility = View.GONE
            root.findViewById<View>(R.id.ll_price_type).visibility = View.GONE
            root.findViewById<View>(R.id.view_divider).visibility = View.GONE
        }

        // The watcher takes both the field and the labels, so typed text can reach whichever label
        // is active.
        val inputWatcher = PriceInputWatcher(etPrice, priceTexts)

        // The first label starts chosen, and both labels show the unset placeholder until the
        // prefills below run.
        priceTexts.forEachIndexed { i, _ ->
            priceTexts[i].setTitle(labels[i])
            priceTexts[i].setChoose(i == 0)
            priceTexts[i].setPrice(null)
            // Tapping a label makes it the only chosen one and points the watcher at it. The
            // price-type row is shown only for label 0, and the tips view only for label 1.
            priceTexts[i].setOnClickListener { v ->
                priceTexts.forEach { it.setChoose(false) }
                priceTexts[i].setChoose(true)
                inputWatcher.updateTextAt(i)
                rootView!!.findViewById<View>(R.id.ll_price_type).visibility =
                    if (i == 0) View.VISIBLE else View.GONE
                rootView!!.findViewById<View>(R.id.tv_ka_upper_price_tips).visibility =
                    if (i == 1) View.VISIBLE else View.GONE
            }
        }

        // Whole amounts print without decimals. For example, 1200 gives "12" and 1250 gives
        // 1250/100F = "12.5". The value fills both the field and the first label.
        if (originPrice != null && originPrice >= 0) {
            val price =
                if (originPrice % 100L == 0L) (originPrice / 100L).toString() else (originPrice / 100F).toString()
            etPrice.setText(price)
            priceTexts[0].setPrice(price)
        }

        // The cost uses the same formatting but goes only into the second label, not into the edit
        // field.
        if (cost != null && cost >= 0) {
            val costPrice = if (cost % 100 == 0L) {
                (cost / 100).toString()
            } else {
                (cost / 100F).toString()
            }
            priceTexts[1].setPrice(costPrice)
        }

        // The system keyboard is suppressed and focus is requested, so appended digits and
        // synthetic DEL events reach this field.
        etPrice.showSoftInputOnFocus = false
        etPrice.addTextChangedListener(inputWatcher)
        etPrice.requestFocus()

        ivRemove.setOnClickListener {
            // This sends a DEL key-down, which deletes like a hardware backspace key.
            etPrice.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        }

        // Without type selection, the callback gets one `Price` made from the selected type and
        // the field text passed through `CommonUtils2.yuanToCent`.
        tvOk.setOnClickListener {
            if (!withSelectPriceType) {
                callback?.let {
                    it.callback(
                        listOf(
                            Price(
                                priceTypes[selectedTypeIndex].type,
                                CommonUtils2.yuanToCent(etPrice.text.toString())
                            )
                        )
                    )
                }
            } else {
                // With type selection, the callback gets two entries: the selected type with label
                // 0's price, and type -1 with label 1's price. Either price is -1 when that label
                // is unset.
                callback?.let {
                    it.callback(
                        listOf(
                            Price(priceTypes[selectedTypeIndex].type, priceTexts[0].getPrice()),
                            Price(-1, priceTexts[1].getPrice())
                        )
                    )
                }
            }
            dismiss()
        }

        rvKeyboard.layoutManager = GridLayoutManager(context, 3)
        // Each key is identified by its view tag. "down" closes the dialog, and any other tag is
        // appended as text.
        rvKeyboard.adapter = NumberKeypadAdapter { v ->
            var text = v.tag.toString()
            if (text == "down") {
                dismiss()
            } else {
                etPrice.append(text)
            }
        }
        rvKeyboard.addItemDecoration(ItemSpacingDecoration())

        renderPriceTypes(root)
    }

    fun renderPriceTypes(view: View) {
        val container = view.findViewById<ViewGroup>(R.id.ll_price_type_container)
        // The container is cleared first, so calling this again rebuilds the row instead of
        // duplicating it.
        container.removeAllViews()
        for (index in priceTypes.indices) {
            val button = CheckBox(container.context)
            button.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = ScreenUtils.dip2px(32f)
            }
            button.gravity = Gravity.CENTER_VERTICAL
            button.text = priceTypes[index].text
            button.setPadding(ScreenUtils.dip2px(4f), 0, 0, 0)
            button.setButtonDrawable(R.drawable.goods_publish_img_cb_selector)
            if (selectedTypeIndex == index) {
                button.isChecked = true
            }
            // Checking one box unchecks the others, so the boxes act like radio buttons. `idx`
            // counts container children and matches the `priceTypes` index only because the
            // container holds just these CheckBoxes. Unchecking the checked box leaves
            // `selectedTypeIndex` unchanged, even though no box is then checked.
            button.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    container.children
                        .forEachIndexed { idx, child ->
                            if (child is CheckBox) {
                                if (child != button) {
                                    child.isChecked = false
                                } else {
                                    selectedTypeIndex = idx
                                }
                            }
                        }
                }
            }
            container.addView(button)
        }
    }
}
