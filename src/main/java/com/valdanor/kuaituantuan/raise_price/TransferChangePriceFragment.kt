/*
 * Lets the user choose between applying one preset positive price adjustment (mode 0) and keeping
 * the original price (mode 1), and whether the adjustment applies to the sale or batch price, then
 * saves that choice. onResume asks PriceViewModel for data; each raisePriceInfo emission rebuilds
 * the lists, reads the mode from the default item, syncs the radio buttons and fills the price
 * slots through updatePriceItems. Clicks then change operateType, changePriceType and
 * checkedIndex, and save writes those choices onto the loaded RaisePrice objects before calling
 * saveRaisePriceInfo. A successful save finishes the activity.
 */
package com.valdanor.kuaituantuan.raise_price

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import java.math.BigDecimal

@Route("transfer_change_price_page")
class TransferChangePriceFragment : BaseFragment() {
    /**
     * Shared with every observer in subscribe; its queries and saves drive all data shown here.
     */
    private val viewModel by viewModels<PriceViewModel>()
    private lateinit var operateTypeRadioBtn: List<RadioButton>
    /**
     * 0 means the raise price option and 1 means the original price option, matching the index
     * order of operateTypeRadioBtn. It starts at 1, so when no loaded item is default the original
     * price mode is shown.
     */
    private var operateType: Int = 1
    /**
     * 0 is the sale price option and 1 the batch price option; it is saved as valueType 1 or 2.
     */
    private var changePriceType: Int = 0
    /**
     * Index into raisePriceList of the selected slot, or null when nothing is selected; save
     * refuses mode 0 while it is null.
     */
    private var checkedIndex: Int? = null
    /**
     * Only set from loaded data; while it is null, save does nothing.
     */
    private var raisePriceId: Long? = null
    private var raisePriceTvs = arrayOf<TextView>()
    private var reducePriceTvs = arrayOf<TextView>()
    private lateinit var priceTypeRadios: Array<RadioButton>
    /**
     * Items with price 0 or above; the slots show this list in order, so checkedIndex indexes it
     * directly.
     */
    private val raisePriceList = mutableListOf<RaisePrice>()
    private val reducePriceList = mutableListOf<RaisePrice>()
    /**
     * Every loaded item in server order. It holds the same objects as the raise and reduce lists,
     * so flags set through one list show up in the others.
     */
    private val allPriceList = mutableListOf<RaisePrice>()
    private lateinit var priceItemsLayout: View
    private lateinit var raisePriceFlexbox: View
    private lateinit var reducePriceFlexbox: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Creation is handed to onCreateViewWithDecoration on TransferChangePriceFragmentAspect,
        // passing this fragment and the same arguments.
        return TransferChangePriceFragmentAspect.onCreateViewWithDecoration(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewBody(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(RaisePriceLayoutIds.transferChangePrice, container, false)
        operateTypeRadioBtn = listOf(
            view.findViewById(ResourceIds.raise_price_radio_btn),
            view.findViewById(ResourceIds.original_price_radio_btn)
        )

        val operateTypeClickViews: List<LinearLayout> = listOf(
            view.findViewById(ResourceIds.raise_price_layout),
            view.findViewById(ResourceIds.original_price_layout)
        )
        priceItemsLayout = view.findViewById(ResourceIds.normal_price_layout)
        val raiseOperateTv: TextView = view.findViewById(ResourceIds.raise_price_label)
        raisePriceFlexbox = view.findViewById(ResourceIds.raise_price_flexbox)
        reducePriceFlexbox = view.findViewById(ResourceIds.reduce_price_flexbox)
        // Each clickable row checks its own radio button and unchecks the other. The mode only
        // changes, and the slots only redraw, when a different row is tapped.
        operateTypeClickViews.forEachIndexed { index, layout ->

            layout.setOnClickListener {
                //单选按钮
                operateTypeRadioBtn[index].isChecked = true
                operateTypeRadioBtn.forEachIndexed { innerIndex, radioButton ->
                    if (index != innerIndex) {
                        radioButton.isChecked = false
                    }
                }
                if (operateType != index) {
                    operateType = index
                    when (operateType) {
                        0 -> {
                            priceItemsLayout.visibility = View.VISIBLE
                            raiseOperateTv.text =
                                AppContextHolder.getContext().getString(RaisePriceStringIds.raisePriceLabel)
                            raisePriceFlexbox.visibility = View.VISIBLE
                            reducePriceFlexbox.visibility = View.GONE
                            // The old selection is dropped on entering mode 0, so the redraw below
                            // shows every slot unselected and the user must pick again.
                            checkedIndex = null

                            updatePriceItems(raisePriceList, raisePriceTvs)
                        }

                        1 -> {
                            checkedIndex = null
                            priceItemsLayout.visibility = View.GONE
                        }
                    }
                }
            }
        }

        val priceTypeClickViews: Array<LinearLayout> = arrayOf(
            view.findViewById(ResourceIds.sale_price_layout),
            view.findViewById(ResourceIds.batch_price_layout)
        )
        priceTypeRadios = arrayOf(
            view.findViewById(ResourceIds.sale_radio_btn),
            view.findViewById(ResourceIds.batch_radio_btn)
        )
        // Only the radio buttons and changePriceType change here; the value reaches the items at
        // save time.
        priceTypeClickViews.forEachIndexed { index, linearLayout ->
            linearLayout.setOnClickListener {
                //单选按钮
                priceTypeRadios[index].isChecked = true
                priceTypeRadios.forEachIndexed { innerIndex, radioButton ->
                    if (index != innerIndex) {
                        radioButton.isChecked = false
                    }
                }
                changePriceType = index
            }
        }
        // Eight fixed slots; updatePriceItems shows at most the first eight items of a list.
        raisePriceTvs = arrayOf(
            view.findViewById(ResourceIds.raise_price_add_0),
            view.findViewById(ResourceIds.raise_price_add_1),
            view.findViewById(ResourceIds.raise_price_add_2),
            view.findViewById(ResourceIds.raise_price_add_3),

            view.findViewById(ResourceIds.raise_price_add_4),
            view.findViewById(ResourceIds.raise_price_add_5),
            view.findViewById(ResourceIds.raise_price_add_6),
            view.findViewById(ResourceIds.raise_price_add_7)
        )
        reducePriceTvs = arrayOf(
            view.findViewById(ResourceIds.reduce_price_add_0),
            view.findViewById(ResourceIds.reduce_price_add_1),
            view.findViewById(ResourceIds.reduce_price_add_2),
            view.findViewById(ResourceIds.reduce_price_add_3),

            view.findViewById(ResourceIds.reduce_price_add_4),
            view.findViewById(ResourceIds.reduce_price_add_5),
            view.findViewById(ResourceIds.reduce_price_add_6),
            view.findViewById(ResourceIds.reduce_price_add_7)
        )

        view.findViewById<View>(ResourceIds.edit_price_btn).setOnClickListener {
            Router.build(
                "normal_change_price_page"
            ).go(this)
        }

        // The chosen flags are written onto the in-memory items first, then the whole list is
        // sent, so the server sees one consistent set of defaults.
        view.findViewById<View>(ResourceIds.save_btn).setOnClickListener {
            when (operateType) {
                0 -> {
                    // Example: in mode 0 with no slot tapped after entering that mode, a tip toast
                    // appears and nothing is saved.
                    if (checkedIndex == null) {
                        ToastUtils.shortMsg(AppContextHolder.getContext().getString(RaisePriceStringIds.selectPriceTip))
                        return@setOnClickListener
                    }
                    raisePriceList.forEachIndexed { index, raisePrice ->
                        raisePrice.isDefault = (checkedIndex == index)
                        if (checkedIndex == index) {
                            raisePrice.valueType = changePriceType + 1
                        }
                    }
                    reducePriceList.forEach {
                        it.isDefault = false
                    }
                }

                // The original price mode keeps no default and clears every valueType.
                1 -> {
                    allPriceList.forEach {
                        it.isDefault = false
                        it.valueType = null
                    }
                }
            }
            raisePriceId?.let {
                if (operateType == 0) {
                    // Raise items come first, then reduce items, so the order can differ from
                    // allPriceList.
                    val list = arrayListOf<RaisePrice>()
                    list.addAll(raisePriceList)
                    list.addAll(reducePriceList)
                    viewModel.saveRaisePriceInfo(it, list)
                } else {
                    viewModel.saveRaisePriceInfo(it, allPriceList)
                }
            }

        }
        subscribe()
        return view
    }

    private fun subscribe() {
        // Every emission resets the lists and selection, so a reload after returning from another
        // page replaces the earlier state instead of adding to it.
        viewModel.raisePriceInfo.observe(viewLifecycleOwner) {
            allPriceList.clear()
            checkedIndex = null
            raisePriceList.clear()
            reducePriceList.clear()
            raisePriceId = it.raisePriceId
            if (it.list?.isNotEmpty() == true) {
                allPriceList.addAll(it.list)
            }
            it.list?.forEach {
                // Zero counts as a raise item; only negative prices go to the reduce list.
                if (it.price >= 0) {
                    raisePriceList.add(it)
                } else {
                    reducePriceList.add(it)
                }
                // If several items are default, the last one decides the mode and price type. Mode
                // 0 needs a default price above zero, and valueType 2 maps to batch while any
                // other value maps to sale.
                if (it.isDefault == true) {
                    operateType = if (it.price > 0) 0 else 1
                    changePriceType = when (it.valueType) {
                        2 -> 1
                        else -> 0
                    }
                }
            }
            // subscribe runs only after these lateinit views are assigned in onCreateViewBody,
            // because this observer touches them.
            operateTypeRadioBtn.forEachIndexed { index, radioButton ->
                radioButton.isChecked = index == operateType
            }
            priceTypeRadios.forEachIndexed { index, radioButton ->
                radioButton.isChecked = index == changePriceType
            }
            when (operateType) {
                0 -> {
                    priceItemsLayout.visibility = View.VISIBLE
                    raisePriceFlexbox.visibility = View.VISIBLE
                    reducePriceFlexbox.visibility = View.GONE
                    // isInit true makes the slots take their highlight and checkedIndex from the
                    // loaded default flags.
                    updatePriceItems(raisePriceList, raisePriceTvs, true)
                }

                1 -> {
                    raisePriceFlexbox.visibility = View.GONE
                    reducePriceFlexbox.visibility = View.GONE
                    priceItemsLayout.visibility = View.GONE
                }
            }

        }
        viewModel.saveResult.observe(viewLifecycleOwner) {
            try {
                // The activity is closed only on a true result. Errors while doing so, such as the
                // fragment no longer having an activity, are logged instead of thrown.
                if (it && !requireActivity().isFinishing) {
                    requireActivity().finish()
                }
            } catch (e: Exception) {
                PLog.i("TransferChangePriceFragment", e.message ?: "")
            }
        }
        viewModel.toastMessage.observe(viewLifecycleOwner) {
            ToastUtils.shortMsg(it)
        }
    }

    /**
     * Draws priceList into the fixed slots priceTvs and wires each slot to act as one option in a
     * single-choice group. With isInit it selects the item marked default; otherwise it keeps the
     * current checkedIndex.
     */
    private fun updatePriceItems(
        priceList: MutableList<RaisePrice>,
        priceTvs: Array<TextView>,
        isInit: Boolean = false
    ) {
        // The first pass blanks every slot and attaches the select listener. This resets leftovers
        // from an earlier draw before the second pass fills the used slots.
        priceTvs.forEachIndexed { index, textView ->
            textView.text = ""
            textView.visibility = View.INVISIBLE
            textView.setOnClickListener {
                //单选按钮
                textView.setTextColor(
                    AppContextHolder.getContext().getColor(RaisePriceColorIds.colorPrimary)
                )
                textView.background = AppContextHolder.getContext().getDrawable(
                    RaisePriceDrawableIds.priceItemSelectedBg
                )
                // A tap changes only the highlight and checkedIndex; the item itself is changed at
                // save time.
                checkedIndex = index
                priceTvs.forEachIndexed { innerIndex, textView ->
                    if (index != innerIndex) {
                        textView.setTextColor(
                            AppContextHolder.getContext().getColor(RaisePriceColorIds.colorSecondary)
                        )
                        textView.background =
                            AppContextHolder.getContext().getDrawable(RaisePriceDrawableIds.priceItemNormalBg)
                    }
                }
            }
        }
        val size = priceList.size
        priceTvs.forEachIndexed { index, textView ->
            if (index < size) {
                textView.visibility = View.VISIBLE
                when (priceList[index].type) {
                    1 -> {
                        // Type 1 prices are in hundredths and shown with two decimals. For
                        // example, 250 becomes 2.5 and displays "+2.50", and -150 displays
                        // "-1.50"; a negative number already carries its minus sign.
                        if (priceList[index].price >= 0) {
                            textView.text = String.format(
                                "+%.2f",
                                BigDecimal((priceList[index].price * 1f / 100).toString())
                            )
                        } else {
                            textView.text = String.format(
                                "%.2f",
                                BigDecimal((priceList[index].price * 1f / 100).toString())
                            )
                        }
                    }
                    // Type 2 prices are divided by 100 and shown as a percent. For example, 500
                    // displays "+5%". Items of other types show only an empty visible slot.
                    2 -> {
                        if (priceList[index].price >= 0) {
                            textView.text = "+${priceList[index].price / 100}%"
                        } else {
                            textView.text = "${priceList[index].price / 100}%"
                        }
                    }
                }
                if (isInit) {
                    if (priceList[index].isDefault == true) {
                        textView.setTextColor(
                            AppContextHolder.getContext().getColor(RaisePriceColorIds.colorPrimary)
                        )
                        textView.background =
                            AppContextHolder.getContext().getDrawable(RaisePriceDrawableIds.priceItemSelectedBg)
                        // Default items set checkedIndex here. If several are default, the last
                        // one is remembered, but every default item is still drawn as selected.
                        checkedIndex = index
                    } else {
                        textView.setTextColor(
                            AppContextHolder.getContext().getColor(RaisePriceColorIds.colorSecondary)
                        )
                        textView.background =
                            AppContextHolder.getContext().getDrawable(RaisePriceDrawableIds.priceItemNormalBg)
                    }
                } else {
                    if (checkedIndex != index) {
                        textView.setTextColor(
                            AppContextHolder.getContext().getColor(RaisePriceColorIds.colorSecondary)
                        )
                        textView.background =
                            AppContextHolder.getContext().getDrawable(RaisePriceDrawableIds.priceItemNormalBg)
                    } else {
                        textView.setTextColor(
                            AppContextHolder.getContext().getColor(RaisePriceColorIds.colorPrimary)
                        )
                        textView.background =
                            AppContextHolder.getContext().getDrawable(RaisePriceDrawableIds.priceItemSelectedBg)
                    }
                }
            } else {
                // Unused slots keep their space (INVISIBLE) except that slots 4 to 7 collapse when
                // fewer than four items exist. For example, with 2 items, slots 2 and 3 are
                // invisible and slots 4 to 7 are GONE; with 5 items, slots 5 to 7 are invisible.
                if (size < 4 && index > 3) {
                    textView.visibility = View.GONE
                } else {
                    textView.visibility = View.INVISIBLE
                }
            }
        }

        // With no items, slot 0 becomes an entry point to the normal change price page. Its
        // listener replaces the select listener, so checkedIndex stays null.
        if (size == 0) {
            priceTvs[0].visibility = View.VISIBLE
            priceTvs[0].text = "添加"
            priceTvs[0].setOnClickListener {
                Router.build(
                    "normal_change_price_page"
                ).go(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The query runs on every resume, so edits made on the normal change price page show up on
        // return.
        viewModel.queryRaisePriceInfo()
    }

    override fun onStart() {
        super.onStart()

        // The toolbar comes from BaseFragment, and the title is set each time the fragment starts.
        toolbar.setTitle(requireContext().getString(RaisePriceStringIds.pageTitle))
    }
}
