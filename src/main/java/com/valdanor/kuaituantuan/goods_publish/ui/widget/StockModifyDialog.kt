/*
 * Edits one SKU's stock in a dialog, working on a deep copy so the caller sees changes only
 * through the confirm callback. Two LiveData values drive it: operateTypeLive holds the chosen tab
 * (0 adds, 1 reduces, 2 switches unlimited/normal), and stockInputLive holds the amount after
 * clamping. Typed text is clamped against the original stock. The input observer then recomputes
 * quantity and type on the copy from the original and shows the result. Switching tabs clears the
 * field and, for normal items, pushes "0" so the result resets; cancel and confirm both hide the
 * keyboard and dismiss.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.data.bean.PostSkuItem
import com.valdanor.kuaituantuan.goods_publish.R
import app.util.CommonUtils2
import event.ValueCallback2

/**
 * 编辑库存
 *
 * 库存分为无限库存和普通库存
 * 普通库存支持编辑，用户可以设定 加/减库存 或者 设置无限库存
 *
 * 库存元信息 [skuItem]
 */
class StockModifyDialog(
    context: Context,
    /**
     * 原始数据，拷贝至 [skuItem] 中编辑
     */
    private val skuItemOrig: PostSkuItem,
    /**
     * [ValueCallback2.callback] - 修改完库存后需要回调给调用方
     */
    private val callback: ValueCallback2<PostSkuItem>?,
) : Dialog(context, R.style.commonDialog) {

    private lateinit var mStockOriginView: View

    private lateinit var mStockOriginViewDivider: View

    private lateinit var mStockOperateView: View

    private lateinit var mStockOperateViewDivider: View

    private lateinit var mStockChangedView: View

    private lateinit var mStockChangeEt: EditText

    private lateinit var mStockAfterEditTv: TextView

    private lateinit var mStockChangeTv: TextView

    private lateinit var mStockChangeWrapView: View

    private lateinit var mStockChangeWrapViewDivider: View

    /**
     * Holds the selected tab index, matching the order of operateTvs. It is set in onCreate before
     * its observer is attached, so that observer runs once on registration.
     */
    private val operateTypeLive: MutableLiveData<Int> = MutableLiveData()

    /**
     * Holds the clamped amount as a decimal string; the tab observer writes "0" here and the
     * TextWatcher writes typed values.
     */
    private val stockInputLive: MutableLiveData<String> = MutableLiveData()

    /**
     * Working copy assigned from skuItemOrig; the input observer rewrites it and confirm hands it
     * to callback.
     */
    private lateinit var skuItem: PostSkuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_stock_modify)

        mStockOriginView = findViewById(R.id.ll_origin)
        mStockOriginViewDivider = findViewById(R.id.ll_origin_divider)
        mStockOperateView = findViewById(R.id.ll_operate)
        mStockOperateViewDivider = findViewById(R.id.ll_operate_divider)
        mStockChangedView = findViewById(R.id.ll_changed_stock)
        mStockChangeEt = findViewById(R.id.stock_change_input)
        mStockAfterEditTv = findViewById(R.id.changed_stock)
        mStockChangeTv = findViewById(R.id.stock_change_text)
        mStockChangeWrapView = findViewById(R.id.stock_change_wrap)
        mStockChangeWrapViewDivider = findViewById(R.id.stock_change_wrap_divider)

        // The copy is made before any listener exists, and every computation below starts from
        // skuItemOrig, so repeated edits or tab switches never build on earlier results.
        skuItem = skuItemOrig.deepCopy()

        val stockSpecTv = findViewById<TextView>(R.id.spec_name)
        stockSpecTv.text = skuItem.specList?.joinToString(",") { it.childName ?: "" }

        val stockOriginTv = findViewById<TextView>(R.id.origin_stock)
        // Normal items start on the add tab with all rows shown; unlimited items start on tab 2
        // with only the input row, labelled with the plain stock string.
        if (skuItem.isNormalType) {
            mStockOperateView.visibility = View.VISIBLE
            mStockChangedView.visibility = View.VISIBLE

            stockOriginTv.text = skuItem.quantityDelta.toString()

            operateTypeLive.value = 0
        } else {
            mStockOperateViewDivider.visibility = View.GONE
            mStockChangeWrapViewDivider.visibility = View.GONE
            mStockOriginViewDivider.visibility = View.GONE

            mStockOperateView.visibility = View.GONE
            mStockChangedView.visibility = View.GONE
            mStockOriginView.visibility = View.GONE
            mStockChangeTv.text = ResourceUtils.getString(R.string.goods_publish_stock)

            stockOriginTv.text = ResourceUtils.getString(R.string.goods_publish_infinite)
            operateTypeLive.value = 2
        }

        val operateTvs = arrayOf<TextView>(
            findViewById(R.id.operate_add),
            findViewById(R.id.operate_reduce),
            findViewById(R.id.operate_infinite)
        )

        // Each tab passes its own array index, which becomes the new operate type.
        operateTvs.forEachIndexed { index, operateTv ->

            operateTv.setOnClickListener {
                onModifyOperate(index, operateTv, operateTvs, it)
            }
        }

        mStockChangeEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Empty or non-numeric text gives null and only restores the hint; stockInputLive
                // keeps its last value, so the shown result does not reset.
                val stock = s.toString().toLongOrNull()

                if (stock == null) {
                    mStockChangeEt.hint = ResourceUtils.getString(R.string.goods_publish_input_tips)
                } else {
                    // The field keeps the raw text and only the value sent on is clamped. With
                    // original 99990, adding a typed 20 exceeds 99999 and sends 9. With original
                    // 50, reducing by a typed 80 sends 50.
                    val stockValidInput = when (operateTypeLive.value) {
                        0 -> {
                            // 加库存后总量不超过 99999
                            if ((skuItemOrig.quantityDelta + stock) > 99999L) {
                                99999L - skuItemOrig.quantityDelta
                            } else {
                                stock
                            }
                        }
                        1 -> {
                            // 减库存不超过原库存
                            if (stock > skuItemOrig.quantityDelta) {
                                skuItemOrig.quantityDelta
                            } else {
                                stock
                            }
                        }
                        else -> {
                            stock
                        }
                    }
                    stockInputLive.value = stockValidInput.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Runs at once on registration with the initial tab, then on each tab click. For normal
        // items the "0" is stored before the input observer below is attached, and that observer
        // receives it on registration and fills in the first result. For unlimited items no value
        // is stored, so the result stays empty until the user types.
        operateTypeLive.observeForever { whichTab ->

            // 窗口初始化 转 其它类型的时候，由于要 重新设置，所以会调用

            mStockChangeTv.text = when (operateTypeLive.value) {
                0 -> ResourceUtils.getString(R.string.goods_publish_stock_add)
                1 -> ResourceUtils.getString(R.string.goods_publish_stock_reduce)
                else -> ResourceUtils.getString(R.string.goods_publish_stock)
            }

            // Clearing the field runs afterTextChanged with empty text, which only resets the
            // hint. For a normal item, the "0" below then recomputes the result from the original stock.
            mStockChangeEt.setText("")

            // On a normal item, tab 2 needs no amount, so the input row and its divider hide; tabs
            // 0 and 1 show them.
            if (skuItemOrig.isNormalType) {
                if (whichTab == 2) {
                    mStockChangeWrapView.visibility = View.GONE
                    mStockChangeWrapViewDivider.visibility = View.GONE
                } else {
                    mStockChangeWrapView.visibility = View.VISIBLE
                    mStockChangeWrapViewDivider.visibility = View.VISIBLE
                }
            }

            // Resets the result: tabs 0 and 1 give back the original quantity, and tab 2 gives
            // quantity 0 with unlimited type. For example, an original normal item with stock 30
            // on tab 2 shows the unlimited string.
            if (skuItemOrig.isNormalType) stockInputLive.value = "0"
        }

        stockInputLive.observeForever {

            if (it.isNullOrBlank()) {
                return@observeForever
            }

            // toLong succeeds here because every stored value is either a Long's toString or the
            // literal "0".
            val stock = it.toLong()

            // Each case measures from the original, not from the copy. With original 30 and input
            // 5, add gives 35 and reduce gives 25, and both force normal type even if the copy was
            // made unlimited earlier.
            when (operateTypeLive.value) {
                0 -> {
                    skuItem.quantityDelta = skuItemOrig.quantityDelta + stock

                    skuItem.setNormalType()
                }
                1 -> {
                    skuItem.quantityDelta = skuItemOrig.quantityDelta - stock

                    skuItem.setNormalType()
                }
                2 -> {
                    skuItem.quantityDelta = stock

                    // Tab 2 flips the type relative to the original: an unlimited item becomes
                    // normal with the typed quantity, while a normal item becomes unlimited and
                    // its quantity is not shown.
                    if (skuItemOrig.isInfiniteType) {
                        skuItem.setNormalType()
                    } else {
                        skuItem.setInfiniteType()
                    }
                }
            }

            val displayString = if (skuItem.isNormalType) {
                skuItem.quantityDelta.toString()
            } else {
                ResourceUtils.getString(R.string.goods_publish_infinite)
            }

            mStockAfterEditTv.text = displayString
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {

            onCancelClick(it)
        }

        findViewById<TextView>(R.id.confirm).setOnClickListener {

            onConfirmClick(it)
        }
    }

    /**
     * Stores the type first, which runs the tab observer synchronously, then styles the tapped tab
     * filled and the other two outlined.
     */
    private fun onModifyOperate(
        index: Int,
        operateTv: TextView,
        operateTvs: Array<TextView>,
        it: View?
    ) {

        operateTypeLive.value = index

        operateTv.setTextColor(context.getColor(R.color.common_text_white))
        operateTv.background = context.getDrawable(R.drawable.bg_full_square_main_theme_color)

        operateTvs.forEachIndexed { index1, tv ->
            if (index != index1) {
                tv.setTextColor(context.getColor(R.color.text_common_theme_color))
                tv.background =
                    context.getDrawable(R.drawable.bg_stroke_square_main_theme_color)
            }
        }
    }

    /**
     * Click cancel button
     */
    private fun onCancelClick(it: View?) {
        // hide keyboard first
        CommonUtils2.hideKeyboard(context, this)

        dismiss()
    }

    /**
     * Click confirm button
     * - callback -> [callback]
     */
    private fun onConfirmClick(it: View?) {

        // Hands back the working copy, never skuItemOrig; with a null callback, confirm just
        // closes the dialog like cancel.
        callback?.callback(skuItem)

        // hide keyboard first
        CommonUtils2.hideKeyboard(context, this)

        dismiss()
    }
}
