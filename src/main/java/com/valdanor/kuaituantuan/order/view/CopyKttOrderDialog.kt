/*
 * Shows a full-screen dialog where the user picks which fields of one order to copy, then builds a
 * text block from the chosen fields and puts it on the clipboard. The order arrives as a
 * serialized fragment argument. The field choices live in the shared orderCopyItems array: the
 * adapter's result callback updates it and the confirm button reads it. On open, the saved choices
 * for scene 7 are queried through the view model and applied to the array, and only then is the
 * array handed to the adapter. A successful copy writes the current choices and the filter switch
 * back as JSON under the same scene.
 */
package com.valdanor.kuaituantuan.order.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.valdanor.kuaituantuan.data.bean.KttSubOrder
import com.valdanor.kuaituantuan.data.ktt.enums.KttShippingStatusEnum
import com.valdanor.kuaituantuan.order.ExtraResourceIds
import com.valdanor.kuaituantuan.order.OrderLayoutIds
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.kuaituantuan.order.OrderViewIds
import com.valdanor.kuaituantuan.order.list.KttOrderViewModel

/**
 * Create this through newInstance so the order is in the arguments; without it every field falls
 * back to its empty or placeholder text.
 */
class CopyKttOrderDialog : DialogFragment() {

    /**
     * Built fresh in each onCreateView; it both loads and saves the remembered choices, always
     * under scene id 7.
     */
    private lateinit var viewModel: KttOrderViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is built, for the style to reach its window.
        setStyle(STYLE_NORMAL, ExtraResourceIds.copyDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val root = inflater.inflate(
            OrderLayoutIds.copyKttOrderDialog,
            container,
            false
        )
        // Null when no order was passed; every branch of the confirm handler then uses its default
        // text instead of failing.
        val item = arguments?.getSerializable(KEY_KTT_ORDER_ITEM) as KttOrderItem?
        viewModel = KttOrderViewModel()

        root.findViewById<ImageView>(OrderViewIds.closeButton)?.setOnClickListener { v: View? ->
            dismiss()
        }
        // The adapter starts empty and gets its rows only when the scene-value observer below
        // calls setItems.
        val recyclerView = root.findViewById<RecyclerView>(OrderViewIds.recyclerView)
        val adapter = CopyItemAdapter(requireContext())
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = linearLayoutManager
        // Request code 11 carries a toggled row under the key choose_item_position. The row is
        // matched to the shared array by itemType, not by position, and only its checked flag is
        // copied over, so a result without an itemType changes nothing.
        adapter.setResultReceiver(
            WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                override fun onReceiveResult(requestCode: Int, resultData: Bundle?) {
                    if (resultData != null && requestCode == 11) {
                        val item =
                            resultData.getSerializable("choose_item_position") as CopyItem?
                        val itemType = item?.itemType?.toInt()
                        if (itemType != null) {
                            orderCopyItems.firstOrNull { it.itemType?.toInt() == itemType }
                                ?.isChecked = item?.isChecked ?: false
                        }
                    }
                }
            })
        )
        val filterSwitch = root.findViewById<Switch>(OrderViewIds.filterSwitch)
        // Read by the confirm click. The listener keeps it current, including when the observer
        // restores the switch from saved state, since a setChecked call that changes the state
        // also fires the listener.
        var filterCancelGoods = filterSwitch?.isChecked ?: false
        filterSwitch?.setOnCheckedChangeListener { _, isChecked ->
            filterCancelGoods = isChecked
        }

        // Walks the shared array in its own order, so fields appear in the copied text in that
        // order, no matter when they were ticked.
        root.findViewById<Button>(OrderViewIds.confirmButton)?.setOnClickListener {

            val sb = StringBuilder("")

            var checkedNumber = 0
            for (copyItem in orderCopyItems) {
                // Unchecked rows and rows without a type are skipped and not counted.
                if (copyItem.isChecked != true || copyItem.itemType == null) {
                    continue
                }
                checkedNumber++
                val ensuredName: String
                val type = copyItem.itemType?.toInt()
                when (type) {
                    // Each logistics entry becomes company, full-width colon, tracking number, and
                    // entries are joined by full-width commas; an empty company drops its prefix.
                    // Entries (A, 123) and (empty, 456) give A：123，456, and a null list gives the
                    // placeholder.
                    11 -> {
                        val logistics: String = item?.orderLogistics?.let { counter ->
                            val stringBuilder = StringBuilder("")
                            var i = 0
                            while (i < counter.size) {
                                val stringSubbuilder = stringBuilder.append(
                                    if (TextUtils.isEmpty(
                                            counter[i].shippingCompany
                                        )
                                    ) {
                                        ""
                                    } else {
                                        counter[i].shippingCompany + "："
                                    }
                                ).append(counter[i].shippingNo)
                                if (i != (item.orderLogistics?.size ?: 0) - 1) {
                                    stringSubbuilder.append("，")
                                }
                                i++

                            }
                            stringBuilder.toString()
                        } ?: ""
                        // Labels are read by fixed index, so each case depends on the array order:
                        // index 5 holds type 11, index 3 holds type 4, and so on. Reordering the
                        // array without changing these indices puts wrong labels on the lines.
                        ensuredName =
                            (orderCopyItems[5].itemName + "：" + (if (TextUtils.isEmpty(logistics)) "暂无" else logistics) + "\n")
                    }

                    4 -> ensuredName =
                        (orderCopyItems[3].itemName + "：" + (item?.nickName ?: "") + "\n")

                    3 -> {
                        val statusValues = KttShippingStatusEnum.values()
                        // shippingStatus is one-based against the enum order, and a missing value
                        // counts as 1, so index 0. A status of 3 reads values()[2]; anything
                        // outside the enum range gets the fixed pending-shipment text.
                        val statusIndex = (item?.shippingStatus ?: 1) - 1
                        ensuredName = if (statusIndex < statusValues.size && statusIndex >= 0) {
                            (orderCopyItems[2].itemName + "：" + (if (TextUtils.isEmpty(statusValues[statusIndex].desc)) "暂无" else statusValues[statusIndex].desc) + "\n")
                        } else {
                            (orderCopyItems[2].itemName + "：待发货\n")
                        }
                    }

                    6 -> {
                        // Name and mobile are each followed by a space only when present. The four
                        // address parts are joined without separators, and custom fields go on a
                        // new line, concatenated as they are.
                        val receiverInfo = StringBuilder("")
                        if (!TextUtils.isEmpty(item?.receiverName)) {
                            receiverInfo.append(item?.receiverName)
                            receiverInfo.append(" ")
                        }
                        if (!TextUtils.isEmpty(item?.receiverMobile)) {
                            receiverInfo.append(item?.receiverMobile)
                            receiverInfo.append(" ")
                        }
                        receiverInfo.append(item?.receiverAddressProvince ?: "")
                        receiverInfo.append(item?.receiverAddressCity ?: "")
                        receiverInfo.append(item?.receiverAddressDistrict ?: "")
                        receiverInfo.append(item?.receiverAddressDetail ?: "")
                        if (!CollectionUtils2.isEmpty(item?.customList)) {
                            receiverInfo.append("\n")
                            item?.customList?.forEach { element ->
                                receiverInfo.append(element.displayContent)
                            }
                        }
                        ensuredName = (orderCopyItems[6].itemName + "：" + receiverInfo + "\n")
                    }

                    8 -> ensuredName =
                        (orderCopyItems[8].itemName + "：" + (if (TextUtils.isEmpty(item?.businessNote)) "暂无" else item?.businessNote) + "\n")

                    7 -> ensuredName =
                        (orderCopyItems[7].itemName + "：" + (if (TextUtils.isEmpty(item?.buyerMemo)) "暂无" else item?.buyerMemo) + "\n")

                    9 -> ensuredName =
                        (orderCopyItems[9].itemName + "：" + (if (TextUtils.isEmpty(item?.secretRemark)) "暂无" else item?.secretRemark) + "\n")

                    1 -> ensuredName =
                        (orderCopyItems[0].itemName + "：" + (item?.participateNo ?: "") + "\n")

                    2 -> ensuredName =
                        (orderCopyItems[1].itemName + "：" + (item?.parentOrderSn ?: "") + "\n")

                    5 -> {
                        // With the filter on, only sub-orders whose available cancel count is
                        // above zero are listed, with that count. With it off, every sub-order
                        // shows goodsNumber, plus a cancelled-count note when alreadyCancelNumber
                        // is positive: goodsNumber 3 and alreadyCancelNumber 1 give name
                        // +3(含已取消1件) followed by a comma and newline.
                        val goodsInfo: String =
                            item?.subOrderList?.fold("") { initial: String, element: KttSubOrder ->
                                initial + if (filterCancelGoods) {
                                    if ((element.availableCancelNumber ?: 0) <= 0) {
                                        ""
                                    } else {
                                        element.goodsName + " +" + element.availableCancelNumber + ",\n"
                                    }
                                } else {
                                    element.goodsName + " +" + element.goodsNumber + (if ((element.alreadyCancelNumber
                                            ?: 0) <= 0
                                    ) {
                                        ""
                                    } else {
                                        "(含已取消" + element.alreadyCancelNumber + "件)"
                                    }) + ",\n"
                                }
                            } ?: ""
                        // Goods start on the line after the label; an empty result puts the
                        // placeholder on the label line instead.
                        ensuredName =
                            (orderCopyItems[4].itemName + "：" + if (TextUtils.isEmpty(goodsInfo)) "暂无\n" else "\n" + goodsInfo)
                    }

                    else -> continue
                }
                sb.append(ensuredName)
            }
            // Zero only when no typed row is ticked; then nothing is copied and the choices are
            // not saved.
            if (checkedNumber == 0) {
                ToastUtils.showToastMessage(
                    AppContextHolder.getContext().getString(OrderResourceIds.copyNoItemChecked)
                )
            } else {
                // trimEnd removes the newline left by the last field, but other trailing
                // characters, such as a goods line's comma, stay.
                ClipboardUtils.copyToClipboard(context, sb.trimEnd())
                ToastUtils.showToastMessage(
                    AppContextHolder.getContext().getString(OrderResourceIds.copySuccess)
                )

                // Keys are the itemType values as strings, the same keys the observer reads back.
                val map = HashMap<String, Boolean>()
                for (copyItem in orderCopyItems) {
                    copyItem.itemType?.let { itemType: Int ->
                        map[itemType.toString()] = copyItem.isChecked ?: false
                    }
                }
                // key "10" keeps the state of the cancelled-goods filter switch
                map["10"] = filterSwitch?.isChecked ?: false
                // Scene 7 is the same id queried at the end of onCreateView, so the next dialog
                // restores these choices.
                viewModel.setKttSceneValue(
                    7,
                    Gson().toJson(map).toString()
                )
                dismiss()
            }
        }
        // Applies the saved choices to the shared array before showing it. An empty value, or JSON
        // that fails to parse, shows the array unchanged, so choices left by an earlier dialog in
        // the same process remain.
        viewModel.sceneValueLiveData.observe(viewLifecycleOwner) {
            if (!TextUtils.isEmpty(it)) {
                try {
                    PLog.i(TAG, "kttSceneValue : $it")
                    // The TypeToken keeps the generic map type, so Gson yields Boolean values
                    // rather than a raw map.
                    val map: HashMap<String, Boolean> = Gson().fromJson<HashMap<String, Boolean>>(
                        it,
                        object :
                            TypeToken<HashMap<String, Boolean>>() {}.type
                    )
                    // A type missing from the saved map ends up unchecked, unless it is one of the
                    // two forced types.
                    for (copyItem in orderCopyItems) {
                        copyItem.itemType?.let { typeType ->
                            when (typeType) {
                                // goods and receiver items are always checked
                                5, 6 -> {
                                    copyItem.isChecked = true
                                }

                                else -> copyItem.isChecked = if (map.containsKey(typeType.toString())
                                ) map[typeType.toString()] else false
                            }
                        }

                    }
                    adapter.setItems(orderCopyItems)
                    filterSwitch?.isChecked = map["10"] ?: false
                } catch (e: Exception) {
                    PLog.i(TAG, e.message ?: "")
                    adapter.setItems(orderCopyItems)
                }
            } else {
                adapter.setItems(orderCopyItems)
            }
        }
        // Called after the observer is registered; the result arrives through sceneValueLiveData,
        // and that is what fills the list.
        viewModel.queryKttSceneValue(7)

        return root
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, after the dialog and its window exist, so the dialog fills the whole
        // screen instead of wrapping its content.
        val window = dialog?.window
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = params
    }

    companion object {
        private const val TAG = "CopyKttOrderDialog"

        /**
         * Lives in the companion, so one array and its checked flags are shared by every dialog in
         * the process. Labels are resolved once from the app context when the companion is first
         * used. The confirm handler's fixed indices rely on each entry's position.
         */
        val orderCopyItems: Array<CopyItem> = arrayOf(
            CopyItem(
                AppContextHolder.getContext().getString(OrderResourceIds.copyItemParticipateNo),
                1, false
            ),
            CopyItem(
                AppContextHolder.getContext().getString(OrderResourceIds.copyItemParentOrderSn),
                2, false
            ),
            CopyItem(
                AppContextHolder.getContext().getString(OrderResourceIds.copyItemShippingStatus),
                3, false
            ),
            CopyItem(
                AppContextHolder.getContext().getString(OrderResourceIds.copyItemNickName),
                4, false
            ),
            CopyItem(
                AppContextHolder.getContext().getString(OrderResourceIds.copyItemGoods),
                5, false
            ),
            CopyItem(
                AppContextHolder.getContext().getString(OrderResourceIds.copyItemLogistics),
                11, false
            ),
            CopyItem(
                AppContextHolder.getContext().getString(OrderResourceIds.copyItemReceiver),
                6, false
            ),
            CopyItem(
                AppContextHolder.getContext().getString(OrderResourceIds.copyItemBuyerMemo),
                7, false
            ),
            CopyItem(
                AppContextHolder.getContext().getString(OrderResourceIds.copyItemBusinessNote),
                8, false
            ),
            CopyItem(
                AppContextHolder.getContext().getString(OrderResourceIds.copyItemSecretRemark),
                9, false
            ),
        )
        private const val KEY_KTT_ORDER_ITEM = "ktt_order_item"
        /**
         * The order is stored as a Serializable argument, which the fragment manager keeps when it
         * recreates the dialog; a null order is accepted.
         */
        fun newInstance(orderItem: KttOrderItem?): CopyKttOrderDialog {
            val dialog = CopyKttOrderDialog()
            val bundle = Bundle().also {
                it.putSerializable(KEY_KTT_ORDER_ITEM, orderItem)
            }
            dialog.arguments=bundle
            return dialog
        }
    }
}
