/*
 * Bottom sheet that lets the user pick which sub-orders of an order to cancel and how many units
 * of each. It builds one GoodsInfoItem per sub-order, hands them to a GoodsInfoAdapter, and
 * listens for row changes through a receiver tied to the fragment's lifecycle. Each change
 * recomputes the select-all tick, the selected-quantity label and the confirm button's state from
 * the adapter. The header row toggles every selectable row at once, and confirm passes the
 * adapter's checked items to the callback under result code 17 before closing the sheet.
 */
package com.valdanor.kuaituantuan.order.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.bundle.createBundle
import callback.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import com.valdanor.kuaituantuan.order.OrderColorIds
import com.valdanor.kuaituantuan.order.OrderDrawableIds
import com.valdanor.kuaituantuan.order.OrderLayoutIds
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.kuaituantuan.order.OrderViewIds
import app.util2.Throttle

class CancelGoodsDialog(
    private val fragment: Fragment,
    private val orderItem: KttOrderItem,
    private val callback: ResultCallback<Bundle>?
) : SafeBottomSheetDialog(fragment.requireContext()) {

    private var goodsList: RecyclerView? = null
    // 可核销数量大于 0 的子订单数
    private var checkedCount: Int = 0

    init {
        // Content is set in init, before onCreate, so the bottom_sheet view can be looked up right
        // away.
        setContentView(OrderLayoutIds.dialog_cancel_goods)
        val bottomSheet: View? =
            window?.findViewById(OrderViewIds.bottom_sheet)
        bottomSheet?.setBackgroundResource(OrderColorIds.bottom_sheet_background)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            // 初始化的时候让它全部显示出来
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Not hideable, so dragging the sheet down does not hide it.
            behavior.isHideable = false
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 点击关闭按钮
        findViewById<View>(OrderViewIds.close)?.setOnClickListener { it: View? ->
            dismiss()
        }

        // 取消商品信息
        val titleBox: View? = findViewById(OrderViewIds.select_all)
        val checkBox: CheckBox? = findViewById(OrderViewIds.select_all_check)
        val resultQuantity: TextView? =
            findViewById(OrderViewIds.checked_num)
        val resultRefund: Button? = findViewById(OrderViewIds.confirm)

        goodsList = findViewById(OrderViewIds.goods_list)
        goodsList?.layoutManager = LinearLayoutManager(fragment.requireContext())
        val adapter = GoodsInfoAdapter()
        val itemList: MutableList<GoodsInfoItem> = mutableListOf()
        // One unchecked row per sub-order; a null subOrderList leaves the list empty. Example:
        // needVerificationNumber values 3, null and 0 give rows with 3, 0 and 0, and checkedCount
        // ends at 1.
        orderItem.subOrderList?.forEach {
            val num: Int = it.needVerificationNumber ?: 0
            itemList.add(GoodsInfoItem(false, num, it))
            if (num > 0) {
                checkedCount++
            }
        }

        // Rows report their changes back here. Both result codes update the row at
        // choose_item_position, which defaults to 0, and then refresh the tick, label and button
        // from the adapter.
        adapter.setReceiver(WeakMainResultReceiver(object : LifecycleReceiver(fragment.lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultData == null) {
                    return
                }

                val position = resultData.getInt("choose_item_position", 0)
                when (resultCode) {
                    // Code 15 carries a new quantity, defaulting to 1, as well as the checked
                    // flag.
                    15 -> {
                        val num = resultData.getInt("checked_cancel_goods_num", 1)
                        val checkedFlag = resultData.getBoolean("checked_cancel_goods_item", false)
                        val updateItem = adapter.getItem(position)
                        updateItem?.apply {
                            checkedNum = num
                            checked = checkedFlag
                            adapter.updateItem(position, this)
                        }
                        val checkedCount = adapter.getCheckedCount()
                        val checkedNumTotal = adapter.getCheckedNumTotal()
                        // The local checkedCount shadows the field, hence the qualified reference;
                        // with 2 selectable sub-orders, the box is ticked only when 2 rows are
                        // checked.
                        checkBox?.isChecked = checkedCount == this@CancelGoodsDialog.checkedCount
                        resultQuantity?.text =
                            AppContextHolder.getContext().getString(OrderResourceIds.format_checked_item_num)
                                .format(checkedNumTotal)
                        // Button state follows the selected total: clickable with the enabled
                        // background when it is above 0, otherwise not clickable with the disabled
                        // background.
                        resultRefund?.apply {
                            isClickable = checkedNumTotal > 0
                            background = AppContextHolder.getContext()
                                .getDrawable(if (checkedNumTotal > 0) OrderDrawableIds.confirm_enabled_bg else OrderDrawableIds.confirm_disabled_bg)
                        }
                    }

                    // Code 16 changes only the checked flag and keeps the row's quantity.
                    16 -> {
                        val checkedFlag = resultData.getBoolean("checked_cancel_goods_item", false)
                        val updateItem = adapter.getItem(position)
                        updateItem?.apply {
                            checked = checkedFlag
                            adapter.updateItem(position, this)
                        }
                        val checkedCount = adapter.getCheckedCount()
                        val checkedNumTotal = adapter.getCheckedNumTotal()
                        checkBox?.isChecked = checkedCount == this@CancelGoodsDialog.checkedCount
                        resultQuantity?.text =
                            AppContextHolder.getContext().getString(OrderResourceIds.format_checked_item_num)
                                .format(checkedNumTotal)
                        resultRefund?.apply {
                            isClickable = checkedNumTotal > 0
                            background = AppContextHolder.getContext()
                                .getDrawable(if (checkedNumTotal > 0) OrderDrawableIds.confirm_enabled_bg else OrderDrawableIds.confirm_disabled_bg)
                        }
                    }
                }
            }
        }))

        // The receiver is set before the adapter is attached and filled.
        goodsList?.adapter = adapter
        adapter.setItems(itemList)

        titleBox?.setOnClickListener {
            // Returns early when Throttle.checkThrottleWithin(800) reports true, dropping the tap.
            if (Throttle.checkThrottleWithin(800)) {
                return@setOnClickListener
            }
            if (itemList.isNotEmpty()) {
                // The new state is the inverse of the current tick, treating a missing checkbox as
                // unticked.
                val checked = !(checkBox?.isChecked ?: false)
                checkBox?.isChecked = checked
                itemList.forEach {
                    // Rows with nothing to verify are always left unchecked, so select-all never
                    // picks them; e.g. values 3 and 0 end as checked and unchecked.
                    val num = it.subOrder?.needVerificationNumber ?: 0
                    if (num > 0) {
                        it.checked = checked
                    } else {
                        it.checked = false
                    }
                }
                // The rows are submitted again so the adapter holds the new flags before its total
                // is read.
                adapter.setItems(itemList)
                val checkedNumTotal = adapter.getCheckedNumTotal()
                resultQuantity?.text =
                    AppContextHolder.getContext().getString(OrderResourceIds.format_checked_item_num)
                        .format(checkedNumTotal)
                resultRefund?.apply {
                    isClickable = checkedNumTotal > 0
                    background =
                        AppContextHolder.getContext()
                            .getDrawable(if (checkedNumTotal > 0) OrderDrawableIds.confirm_enabled_bg else OrderDrawableIds.confirm_disabled_bg)
                }
            }
        }

        resultRefund?.setOnClickListener {
            // Passes the adapter's checked rows under cancel_goods_info with result code 17, then
            // closes; with a null callback it only closes.
            val repairGoods = adapter.getCheckedItems()
            callback?.onResult(17, createBundle(
                "cancel_goods_info" to repairGoods
            ))
            dismiss()
        }
    }
}
