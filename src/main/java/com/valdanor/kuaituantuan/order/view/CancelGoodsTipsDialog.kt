/*
 * Full-screen confirmation step for cancelling the selected goods. newInstance packs the parent
 * order number, the chosen GoodsInfoItem list and a ResultReceiver into the fragment arguments,
 * and onCreateView reads them back. It lists each item's name and chosen quantity and shows the
 * total in the prompt. Confirm builds one CancelGoodsInfo per item and asks KttOrderViewModel to
 * cancel them. The dialog watches the view model's refresh result: on success it shows a toast,
 * sends result code 18 to the receiver and closes.
 */
package com.valdanor.kuaituantuan.order.view

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.CancelGoodsInfo
import com.valdanor.kuaituantuan.order.ExtraResourceIds
import com.valdanor.kuaituantuan.order.OrderLayoutIds
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.kuaituantuan.order.OrderViewIds
import com.valdanor.kuaituantuan.order.list.KttOrderViewModel
import app.util2.Throttle

/**
 * @description 取消商品确认对话框
 */
class CancelGoodsTipsDialog : DialogFragment() {

    /**
     * Created fresh in each onCreateView; the confirm handler and the observer both use this
     * instance.
     */
    private lateinit var viewModel: KttOrderViewModel
    private var goodsList: RecyclerView? = null

    companion object {
        private const val KEY_GOODS_INFO_LIST = "goods_info_list"
        private const val KEY_CALLBACK = "callback"
        private const val KEY_PARENT_ORDER_SN = "parent_order_sn"

        /**
         * The arguments keep the inputs across fragment re-creation. The list travels as
         * Serializable and the receiver as Parcelable, and any of them may be null.
         */
        fun newInstance(
            parentOrderSn: String?,
            goodsInfoList: ArrayList<GoodsInfoItem>?, callback: ResultReceiver?
        ): CancelGoodsTipsDialog {
            val dialog = CancelGoodsTipsDialog()
            Bundle().apply {
                putString(KEY_PARENT_ORDER_SN, parentOrderSn)
                putSerializable(KEY_GOODS_INFO_LIST, goodsInfoList)
                putParcelable(KEY_CALLBACK, callback)
                dialog.arguments = this
            }
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, ExtraResourceIds.tips_dialog_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(OrderLayoutIds.dialog_cancel_goods_tips, container, false)

        viewModel = KttOrderViewModel()

        val parentOrderSn = arguments?.getString(KEY_PARENT_ORDER_SN)
        val goodsInfo =
            arguments?.getSerializable(KEY_GOODS_INFO_LIST) as ArrayList<GoodsInfoItem>?
        val callback = arguments?.getParcelable<ResultReceiver>(KEY_CALLBACK)

        val refund = view.findViewById<Button>(OrderViewIds.cancel)
        // The cancel button only closes the dialog and never calls the view model.
        refund?.setOnClickListener { dismiss() }

        goodsList = view.findViewById(OrderViewIds.cancel_goods_list)
        goodsList?.layoutManager = LinearLayoutManager(requireContext())

        val adapter = CancelInfoAdapter()
        val itemList: MutableList<CancelInfoItem> = mutableListOf()
        var quantity = 0
        // The quantity is the sum of checkedNum; e.g. items chosen as 2 and 3 give 5 in the
        // prompt, and a null list gives an empty list and 0.
        goodsInfo?.forEach {
            itemList.add(CancelInfoItem(it.subOrder?.goodsName, it.checkedNum))
            quantity += it.checkedNum
        }

        val cancelRepairTips = view.findViewById<TextView>(OrderViewIds.cancel_tips)
        cancelRepairTips?.text = "是否取消${quantity}件商品"

        goodsList?.adapter = adapter
        adapter.setItems(itemList)

        val repair = view.findViewById<Button>(OrderViewIds.confirm)
        repair?.setOnClickListener {
            if (Throttle.checkThrottleWithin(800)) {
                return@setOnClickListener
            }

            // Each selected item becomes CancelGoodsInfo(checkedNum, alreadyCancelNumber or 0,
            // subOrderSn), and the whole list goes in one request.
            val cancelGoodsInfo: MutableList<CancelGoodsInfo> = mutableListOf()
            goodsInfo?.forEach {
                val checkedNum = it.checkedNum
                val alreadyCancelNumber = it.subOrder?.alreadyCancelNumber ?: 0
                val subOrderSn = it.subOrder?.subOrderSn
                cancelGoodsInfo.add(CancelGoodsInfo(checkedNum, alreadyCancelNumber, subOrderSn))
            }

            viewModel.cancelSubOrder(parentOrderSn, cancelGoodsInfo)
        }

        val refreshResult = viewModel.refreshResultLiveData
        // Only a true first value acts; a false result leaves the dialog open and sends nothing.
        refreshResult.observe(viewLifecycleOwner) { booleanStringPair ->
            if (booleanStringPair.first) {
                ToastUtils.showToastMessage(
                    AppContextHolder.getContext().getString(OrderResourceIds.cancel_goods_success))
                // Result code 18 with no data tells the receiver that the cancel went through.
                callback?.send(18, null)
                dismiss()
            }
        }

        return view
    }

    /**
     * 初始化wh的大小
     */
    override fun onStart() {
        // Runs once the dialog window exists, so the size set here stretches the window to fill
        // the screen in both directions.
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = params as WindowManager.LayoutParams
    }
}
