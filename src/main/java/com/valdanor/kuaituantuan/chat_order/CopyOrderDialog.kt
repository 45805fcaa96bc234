/*
 * Shows a full-screen dialog where the user picks which parts of one order to copy, then turns the
 * chosen parts into labelled text lines and puts them on the clipboard. On creation it asks the
 * view model for the order detail by order number and for the stored selection under scene key 7.
 * The order detail fills orderItem. The stored JSON sets the checked flags of the shared item
 * array before the list adapter receives its items. Checkbox changes come back from the adapter
 * through a lifecycle-bound receiver and update that same array. On copy, the current flags and
 * the filter switch are written back as JSON under the same scene key.
 */
package com.valdanor.kuaituantuan.chat_order

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import com.valdanor.kuaituantuan.data.ktt.enums.KttShippingStatusEnum

class CopyOrderDialog : DialogFragment() {

    /**
     * Null until orderDetailLiveData delivers a value; a copy pressed before then builds most
     * lines from the fallbacks, such as empty strings and 暂无.
     */
    private var orderItem: KttOrderItem? = null

    /**
     * Built directly here in onCreateView, so each new view gets its own instance and issues its
     * own queries.
     */
    private lateinit var viewModel: ChatOrderActivityViewModel

    companion object {

        private const val TAG = "CopyKttOrderDialog"

        private const val KEY_KTT_ORDER_SN = "ktt_order_sn"

        /**
         * Held in the companion, so the checked flags live as long as the process and carry over
         * from one dialog to the next. The copy branches read labels by array index, not by type,
         * so reordering entries changes which label each copied line gets. The labels are resolved
         * once, on first use of the companion.
         */
        private val orderCopyItems = arrayOf(
            CopyItem(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_BuyGroupNo), 1, true),
            CopyItem(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_BuyOrder), 2, true),
            CopyItem(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_ShippingStatus), 3, false),
            CopyItem(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_Buyer), 4, true),
            CopyItem(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_Goods), 5, false),
            CopyItem(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_CustomInfo), 11, true),
            CopyItem(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_ShippingInfo), 6, false),
            CopyItem(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_BuyerRemark), 7, false),
            CopyItem(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_SellerRemark), 8, false),
            CopyItem(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_SecretRemark), 9, false)
        )

        /**
         * Storing the order number in the fragment arguments keeps it across fragment recreation;
         * a null number is read back as an empty string.
         */
        fun newInstance(parentOrderSn: String?): CopyOrderDialog {
            val dialog = CopyOrderDialog()
            val bundle = Bundle()
            bundle.putString(KEY_KTT_ORDER_SN, parentOrderSn)
            dialog.arguments = bundle
            return dialog
        }

        fun getOrderCopyItems() = orderCopyItems

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before DialogFragment creates its dialog, which happens after onCreate, for the
        // style to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.KttIChatOrderDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.ktt_order_copy_dialog, container, false)

        // Bundle.getString with a default returns that default for a missing key or a stored null,
        // so the elvis only covers absent arguments.
        val parentOrderSn = arguments?.getString(KEY_KTT_ORDER_SN, "") ?: ""

        viewModel = ChatOrderActivityViewModel()

        dialog?.apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
        // DialogFragment applies its own cancelable flag to the dialog, so it is set here as well
        // as on the dialog itself.
        isCancelable = true

        rootView.findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }

        // Writes the checked state chosen in the adapter back into the shared item list
        val callback = object : LifecycleReceiver(lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultData != null) {
                    when (resultCode) {
                        // Only result code 4 carrying a CopyItem is handled; other codes and a
                        // null bundle change nothing.
                        4 -> {
                            // The cast is nullable, so a missing extra leaves every item as it
                            // was; a null isChecked is stored as false.
                            val data = resultData.getSerializable("choose_item_position") as CopyItem?
                            data?.itemType?.apply {
                                // The received itemType is matched against each item's itemType.
                                // A type with no matching item is ignored, so it cannot throw.
                                CopyOrderDialog.getOrderCopyItems().find { it.itemType == this }?.isChecked = data.isChecked ?: false
                            }
                        }
                    }
                }
            }
        }

        val rvCopyItem = rootView.findViewById<RecyclerView>(R.id.rv_copy_order_item)
        // The adapter sends its choices to callback through this receiver, and callback is bound
        // to this fragment's lifecycle.
        val copyItemAdapter =
            CopyItemAdapter(requireContext()).apply { resultReceiver = WeakMainResultReceiver(callback) }

        rvCopyItem?.apply {
            adapter = copyItemAdapter
            layoutManager =
                LinearLayoutManager(this@CopyOrderDialog.context, LinearLayoutManager.VERTICAL, false)
        }

        val switchFilterDone = rootView.findViewById<Switch>(R.id.switch_filter_done)
        // The copy button reads this local copy of the switch state. The listener keeps it
        // current, including when the sceneValueLiveData observer later sets the switch, because
        // setChecked notifies the listener whenever the state changes.
        var isFilterCancelGoods = switchFilterDone?.isChecked ?: false
        switchFilterDone?.setOnCheckedChangeListener { _, isChecked ->
            isFilterCancelGoods = isChecked
        }

        rootView.findViewById<Button>(R.id.btn_copy_order_info)?.setOnClickListener {
            // Each checked item appends one "label：value" line ending in a newline, in array order
            // rather than type order.
            val copyOrderText = StringBuilder("")
            var copyItemCount = 0
            orderCopyItems.forEach {
                // Items with a null flag count as unchecked and add nothing.
                if (it.isChecked == true && it.itemType != null) {
                    copyItemCount++
                    when (it.itemType) {
                        1 -> copyOrderText.append("${orderCopyItems[0].itemName}：${orderItem?.participateNo ?: ""}\n")
                        2 -> copyOrderText.append("${orderCopyItems[1].itemName}：${orderItem?.parentOrderSn ?: ""}\n")
                        3 -> {
                            val ksses = KttShippingStatusEnum.values()
                            // A missing status counts as 1, which is index 0. For example, status
                            // 3 picks values()[2]. Status 0 gives -1, and a status past the enum
                            // size also falls into the fixed 待发货 line. An empty or null desc
                            // prints 暂无.
                            val statusIndex = (orderItem?.shippingStatus ?: 1) - 1
                            // 仅在数据合法性校验通过后展示，否则显示'待发货'
                            if (statusIndex < ksses.size && statusIndex >= 0) {
                                copyOrderText.append(
                                    "${orderCopyItems[2].itemName}：${ksses[statusIndex]?.desc.let {
                                        val result = it.takeIf {
                                            !it.isNullOrEmpty()
                                        }
                                        result ?: "暂无"
                                    }}\n"
                                )
                            } else {
                                copyOrderText.append("${orderCopyItems[2].itemName}：待发货\n")
                            }
                        }
                        4 -> copyOrderText.append("${orderCopyItems[3].itemName}：${orderItem?.nickName ?: ""}\n")
                        5 -> {
                            val goods = StringBuilder("")
                            // With the switch on, only sub-orders that still have cancellable
                            // units are listed, each counted by availableCancelNumber. For
                            // example, goodsName Tea, spec 500g and 2 cancellable gives "Tea(500g)
                            // +2,". With the switch off, every sub-order is listed with
                            // goodsNumber.
                            if (isFilterCancelGoods) {
                                orderItem?.subOrderList?.forEach { subOrder ->
                                    if ((subOrder.availableCancelNumber ?: 0) > 0) {
                                        if (subOrder.goodsSpecification.isNullOrEmpty()) {
                                            goods.append("${subOrder.goodsName} +${subOrder.availableCancelNumber},\n")
                                        } else {
                                            goods.append("${subOrder.goodsName}(${subOrder.goodsSpecification}) +${subOrder.availableCancelNumber},\n")
                                        }
                                    }
                                }
                            } else {
                                orderItem?.subOrderList?.forEach { subOrder ->
                                    var subOrderInfo =
                                        if (subOrder.goodsSpecification.isNullOrEmpty()) {
                                            "${subOrder.goodsName} +${subOrder.goodsNumber},\n"
                                        } else {
                                            "${subOrder.goodsName}(${subOrder.goodsSpecification}) +${subOrder.goodsNumber},\n"
                                        }
                                    // Example: goodsNumber 3 with alreadyCancelNumber 1 and no
                                    // spec gives "Tea +3," followed by "(含已取消1件)," on the next
                                    // line.
                                    if ((subOrder.alreadyCancelNumber ?: 0) > 0) {
                                        subOrderInfo =
                                            subOrderInfo + "(含已取消${subOrder.alreadyCancelNumber}件),\n"
                                    }
                                    goods.append(subOrderInfo)
                                }
                            }
                            // Goods lines start on the line after the label; with no sub-orders,
                            // or none passing the filter, 暂无 follows the label on the same line.
                            copyOrderText.append(
                                "${orderCopyItems[4].itemName}："
                                        + (if (goods.isEmpty()) "暂无\n" else "\n$goods")
                            )
                        }
                        // Type 11 is labelled with array entry 5 and lists the order's logistics
                        // records.
                        11 -> {
                            var buildString = StringBuilder("")
                            // Records are joined with a full-width comma, with none after the
                            // last. For example, one record with company A and number 1 and one
                            // without a company and number 2 give "A：1，2".
                            orderItem?.orderLogistics?.let { logistics ->
                                logistics.forEachIndexed { index, orderLogisticsBean ->
                                    if (!orderLogisticsBean.shippingCompany.isNullOrEmpty()) {
                                        buildString.append(orderLogisticsBean.shippingCompany + "：")
                                    }
                                    buildString.append(orderLogisticsBean.shippingNo)
                                    if (index != logistics.size - 1) {
                                        buildString.append("，")
                                    }
                                }
                            }
                            copyOrderText.append(
                                "${orderCopyItems[5].itemName}："
                                        + (buildString.toString().takeIf {
                                    !buildString.isEmpty()
                                } ?: "暂无") + "\n"
                            )
                        }
                        6 -> {
                            var buildString = StringBuilder("")
                            // Name and mobile are each followed by a space only when present. The
                            // four address parts are joined with no separator. Custom list
                            // contents go on a new line, also without separators.
                            if (!orderItem?.receiverName.isNullOrEmpty()) {
                                buildString.append(orderItem?.receiverName).append(" ")
                            }
                            if (!orderItem?.receiverMobile.isNullOrEmpty()) {
                                buildString.append(orderItem?.receiverMobile).append(" ")
                            }

                            buildString.append(orderItem?.receiverAddressProvince ?: "")
                            buildString.append(orderItem?.receiverAddressCity ?: "")
                            buildString.append(orderItem?.receiverAddressDistrict ?: "")
                            buildString.append(orderItem?.receiverAddressDetail ?: "")
                            if (!CollectionUtils2.isEmpty(orderItem?.customList)) {
                                buildString.append("\n")
                                orderItem?.customList?.forEach { displayItem ->
                                    buildString.append(displayItem.displayContent)
                                }
                            }

                            copyOrderText.append("${orderCopyItems[6].itemName}：$buildString\n")
                        }
                        // Remarks 7, 8 and 9 each fall back to 暂无 when the field is null or empty.
                        7 -> {
                            copyOrderText.append("${orderCopyItems[7].itemName}：${orderItem?.buyerMemo?.takeIf { !it.isNullOrEmpty() } ?: "暂无"}\n")
                        }
                        8 -> {
                            copyOrderText.append("${orderCopyItems[8].itemName}：${orderItem?.businessNote?.takeIf { !it.isNullOrEmpty() } ?: "暂无"}\n")
                        }
                        9 -> {
                            copyOrderText.append("${orderCopyItems[9].itemName}：${orderItem?.secretRemark?.takeIf { !it.isNullOrEmpty() } ?: "暂无"}\n")
                        }
                    }
                }
            }
            // When nothing is checked, nothing is copied or saved and the dialog stays open.
            if (copyItemCount == 0) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_Error_NoItem))
            } else {
                // Cuts the final newline, along with any trailing whitespace of the last value, so
                // the clipboard text does not end in an empty line.
                copyOrderText.setLength(copyOrderText.trimEnd().length)
                ClipboardUtils.copyToClipboard(context, copyOrderText)
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_Copy_Done))
                // Stores every item's flag under its type as a string, e.g.
                // {"1":true,"5":false,...}, which the sceneValueLiveData observer reads back when
                // the dialog next opens.
                val resultMap = HashMap<String, Boolean>()
                orderCopyItems.forEach {
                    if (it.itemType != null) {
                        resultMap[it.itemType.toString()] = it.isChecked ?: false
                    }
                }
                // key "10" holds the state of the filter switch
                resultMap["10"] = switchFilterDone?.isChecked ?: false
                // Saved under scene key 7, the same key queried at the end of onCreateView, and
                // only after a successful copy.
                viewModel.setKttSceneValue(7, Gson().toJson(resultMap).toString())
                dismiss()
            }
        }

        // A null detail closes the dialog with an error message, so the user is never offered a
        // copy without an order.
        viewModel.orderDetailLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                orderItem = it
            } else {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.KTTV2_Chat_UnifiedSearch_orderCopyDialog_Error_orderDetailVoid))
                dismiss()
            }
        }

        viewModel.queryOrderDetail(parentOrderSn)

        // Restores the last saved selection before the list is shown. Every branch ends in
        // setItems, so the list is filled even when nothing is saved or the JSON fails to parse.
        // In those cases it uses whatever flags the shared array already holds.
        viewModel.sceneValueLiveData.observe(viewLifecycleOwner) { value ->
            if (!TextUtils.isEmpty(value)) {
                try {
                    PLog.i(TAG, "kttSceneValue : $value")
                    val map: HashMap<String, Boolean> =
                        Gson().fromJson(value, object : TypeToken<HashMap<String, Boolean>>() {}.type)
                    val copyItems = CopyOrderDialog.getOrderCopyItems()
                    for (item in copyItems) {
                        item.itemType?.let { itemType ->
                            when (itemType) {
                                // Types 5 and 6 are always restored as checked, whatever was
                                // saved.
                                5, 6 -> item.isChecked = true
                                else -> {
                                    // Other types take their saved flag, and a type missing from
                                    // the saved map starts unchecked.
                                    if (map.containsKey(itemType.toString())) {
                                        item.isChecked = map[itemType.toString()]
                                    } else {
                                        item.isChecked = false
                                    }
                                }
                            }
                        }
                    }
                    copyItemAdapter.setItems(CopyOrderDialog.getOrderCopyItems())
                    // Key 10 holds the switch, not an item; setting it here also updates
                    // isFilterCancelGoods through the listener.
                    switchFilterDone?.isChecked = map["10"] ?: false
                } catch (e: Exception) {
                    // After a parse failure the switch keeps its current state and the items keep
                    // their current flags.
                    PLog.i(TAG, e.message ?: "")
                    copyItemAdapter.setItems(CopyOrderDialog.getOrderCopyItems())
                }
            } else {
                copyItemAdapter.setItems(CopyOrderDialog.getOrderCopyItems())
            }
        }

        // Scene key 7 is the one the copy button writes to.
        viewModel.queryKttSceneValue(7)

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart; reassigning the attributes applies the
        // full-screen width and height.
        val wlp = dialog?.window?.attributes
        wlp?.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.apply {
            attributes = wlp
        }
    }
}
