/*
 * Builds a screen for choosing a price change: whether to change the price, whether by amount or
 * by percentage, how decimals are treated, and the value itself. Setup reads the fragment
 * arguments: the mode, a ResultReceiver callback, existing raise or reduce entries, an entry to
 * edit and an initial operation. It then wires click handlers that keep operateType, raiseType and
 * decimalType in step with the radio buttons, and presets those fields from the arguments.
 * PriceTextWatcher reads raiseType while the user types. The confirm handler checks the fields and
 * the input, rejects duplicates of existing entries, sends one result bundle through the callback
 * and finishes the activity.
 */
package com.valdanor.kuaituantuan.raise_price

import android.os.Bundle
import android.os.ResultReceiver
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.annotation.Route
import app.util.bundle.createBundle
import edittext.filter.DecimalInputFilter

@Route("price_setting_page")
class PriceSettingFragment : BaseFragment() {

    /**
     * Screen mode from PRICE_SETTING_TYPE: 2 hides the not-change option and 1 shows it. Any other
     * value leaves both blocks as the layout has them.
     */
    private var settingType = 2
    /**
     * Existing entries, used only for the duplicate check. They come from the raise list, or from
     * the reduce list when the raise list is null or empty, never from both.
     */
    private val originPrices = mutableListOf<RaisePrice>()

    /**
     * -1 means no operation was passed in, which shows the operation chooser; otherwise it is the
     * index of the chosen operation row. Index 1 means "no change" on confirm when settingType is
     * not 2, but a negated value when settingType is 2.
     */
    private var operateType: Int? = null
    /**
     * 0 for amount, 1 for percentage, null until chosen or preset; it is internal so
     * PriceTextWatcher can pick its checks from it.
     */
    internal var raiseType: Int? = null
    /**
     * Index of the chosen decimal row, 0 to 2, which confirm turns into a result code.
     */
    private var decimalType: Int? = null

    fun createPriceSettingView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(RaisePriceLayoutIds.fragmentPriceSetting, container, false)

        // getInt returns 0, not null, when a bundle exists but lacks the key, so the fallback to 2
        // applies only when there are no arguments at all.
        settingType = arguments?.getInt("PRICE_SETTING_TYPE") ?: 2
        val callback: ResultReceiver? = arguments?.getParcelable<ResultReceiver>("PRICE_SETTING_CALLBACK")
        val raisePrices = arguments?.getSerializable("RAISE_PRICE_LIST") as List<RaisePrice>?
        val reducePrices = arguments?.getSerializable("REDUCE_PRICE_LIST") as List<RaisePrice>?
        originPrices.clear()
        if (!raisePrices.isNullOrEmpty()) {
            originPrices.addAll(raisePrices)
        } else if (!reducePrices.isNullOrEmpty()) {
            originPrices.addAll(reducePrices)
        }
        // When an entry to edit is given, it later overrides the operation and unit choices; the
        // operation defaults to -1 when its key is missing.
        val changePriceInfo = arguments?.getSerializable("CHANGE_PRICE_INFO") as RaisePrice?
        operateType = arguments?.getInt("CHANGE_PRICE_OPERATE_TYPE", -1)

        val operationTypePoint = view.findViewById<View>(ResourceIds.operationTypePoint)
        operationTypePoint.visibility = if (operateType == -1) View.VISIBLE else View.GONE
        // Index i in this list matches row i in the next list. The second slot is null when
        // settingType is 2, so that row gets no click handler and the ?. writes to it are skipped.
        val operationTypes: List<RadioButton?> =
            listOf(
                view.findViewById(ResourceIds.changePriceRadio),
                if (settingType != 2) view.findViewById(ResourceIds.notChangePriceRadio) else null,
            )
        val operationTypeRows: List<LinearLayout?> =
            listOf(
                view.findViewById(ResourceIds.changePriceRow),
                if (settingType != 2) view.findViewById(ResourceIds.notChangePriceRow) else null,
            )

        // Each row acts as one option of a single-choice group: it checks its own radio, unchecks
        // the others, shows the change rules only for the change-price option and stores its index
        // in operateType.
        operationTypeRows.forEachIndexed { index, linearLayout ->
            linearLayout?.run {
                setOnClickListener {
                    operationTypes[index]?.isChecked = true
                    operationTypes.forEachIndexed { i, radioButton ->
                        if (index != i) {
                            radioButton?.isChecked = false
                        }
                    }
                    if (index == 0) {
                        (view.findViewById<View>(ResourceIds.changeRuleBlock)).visibility = View.VISIBLE
                    } else if (index == 1) {
                        (view.findViewById<View>(ResourceIds.changeRuleBlock)).visibility = View.GONE
                    }
                    this@PriceSettingFragment.operateType = index
                }
            }
        }

        val priceType = view.findViewById<TextView>(ResourceIds.priceTypeText)

        val oneYuanTxt = view.findViewById<TextView>(ResourceIds.oneYuanText)
        val changeWay = view.findViewById<TextView>(ResourceIds.changeWayText)
        val ruleDetailBlock = view.findViewById<LinearLayout>(ResourceIds.ruleDetailBlock)

        val decimalRadios: Array<LinearLayout> = arrayOf(
            view.findViewById<LinearLayout>(ResourceIds.firstDecimalRow),
            view.findViewById<LinearLayout>(ResourceIds.secondDecimalRow),
            view.findViewById<LinearLayout>(ResourceIds.thirdDecimalRow)
        )
        val decimalRadioButtons: Array<RadioButton> = arrayOf(
            view.findViewById<RadioButton>(ResourceIds.firstDecimalRadio),
            view.findViewById<RadioButton>(ResourceIds.secondDecimalRadio),
            view.findViewById<RadioButton>(ResourceIds.thirdDecimalRadio)
        )
        // The same single-choice pattern for the three decimal rows; only decimalType is stored,
        // and confirm requires it in percent mode.
        decimalRadios.forEachIndexed { index, linearLayout ->
            linearLayout.run {
                setOnClickListener {
                    decimalRadioButtons[index].isChecked = true
                    decimalRadioButtons.forEachIndexed { i, radioButton ->
                        if (index != i) {
                            radioButton.isChecked = false
                        }
                    }
                    decimalType = index
                }
            }
        }

        val radios: Array<LinearLayout> = arrayOf(
            view.findViewById<LinearLayout>(ResourceIds.amountTypeRow),
            view.findViewById<LinearLayout>(ResourceIds.percentTypeRow)
        )
        val radioList: Array<RadioButton> = arrayOf(
            view.findViewById<RadioButton>(ResourceIds.amountTypeRadio),
            view.findViewById<RadioButton>(ResourceIds.percentTypeRadio)
        )

        // Switches between amount (index 0) and percent (index 1). It updates the unit and mode
        // labels, shows rule details only for percent, and sets raiseType, which changes what
        // PriceTextWatcher accepts from the next edit on.
        radios.forEachIndexed { index, linearLayout ->
            linearLayout.run {
                setOnClickListener {
                    radioList[index].isChecked = true
                    radioList.forEachIndexed { i, radioButton ->
                        if (index != i) {
                            radioButton.isChecked = false
                        }
                    }
                    when (index) {
                        0 -> {
                            oneYuanTxt.text = requireContext().getString(R.string.one_yuan)
                            changeWay.text = requireContext().getString(R.string.change_by_amount)
                            ruleDetailBlock.visibility = View.GONE
                        }
                        1 -> {
                            oneYuanTxt.text = requireContext().getString(R.string.one_percent)
                            changeWay.text = requireContext().getString(R.string.change_by_percent)
                            ruleDetailBlock.visibility = View.VISIBLE
                        }
                    }
                    raiseType = index
                }
            }
        }
        // Mode 2 hides the not-change row and mode 1 shows it; the price block is shown in both.
        if (settingType == 2) {
            (view.findViewById<View>(ResourceIds.notChangePriceRow)).run {
                visibility = View.GONE
            }
            (view.findViewById<View>(ResourceIds.priceSettingBlock)).run {
                visibility = View.VISIBLE
            }
        } else if (settingType == 1) {
            (view.findViewById<View>(ResourceIds.notChangePriceRow)).run {
                visibility = View.VISIBLE
            }
            (view.findViewById<View>(ResourceIds.priceSettingBlock)).run {
                visibility = View.VISIBLE
            }
        }
        // The input filter and the watcher together limit what can be typed; the watcher holds
        // this fragment so it can read raiseType.
        val priceT = view.findViewById<EditText>(ResourceIds.priceInput)
        priceT.run {
            filters = arrayOf<InputFilter>(DecimalInputFilter())
            val priceTextWatcher = PriceTextWatcher(this@PriceSettingFragment, priceT)
            addTextChangedListener(priceTextWatcher)
        }
        view.findViewById<View>(ResourceIds.cancelButton).run {
            // Cancel closes the screen without sending any result.
            setOnClickListener { requireActivity().finish() }
        }

        view.findViewById<View>(ResourceIds.confirmButton).run {
            setOnClickListener(View.OnClickListener {
                // Sends a no-change result and closes without reading the input. This happens
                // either when no operation was passed in and none was clicked, or when in mode 1
                // the user chose the second option.
                if ((operateType == 1 && settingType != 2) || operateType == -1) {
                    // 不调整金额，直接返回结果
                    callback?.send(
                        0,
                        createBundle(
                            Pair("CHANGE_PRICE_IS_PERCENT_TYPE", false),
                            Pair("NOT_CHANGE_PRICE", true)
                        )
                    )
                    requireActivity().finish()
                    return@OnClickListener
                }
                // raiseType must be set, and in percent mode decimalType too; each gap stops with
                // its own toast.
                if (raiseType == null) {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.price_setting_type_empty))
                    return@OnClickListener
                } else if (raiseType == 1 && decimalType == null) {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.decimal_type_empty))
                    return@OnClickListener
                }
                val priceStr = priceT.text.toString()
                // Empty input always stops here, but a toast is shown only when operateType is 0.
                if (TextUtils.isEmpty(priceStr)) {
                    if (operateType == 0) {
                        if (raiseType == 0) {
                            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.amount_empty))
                        } else {
                            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.percent_empty))
                        }
                    }
                    return@OnClickListener
                }
                // Any parse failure, such as text that is not a number or an integer too large for
                // Int, is caught below and reported as invalid input.
                try {
                    if (raiseType == 0) {
                        val price = priceStr.toDouble()
                        // Amounts are compared in hundredths and rounded to the nearest one, so
                        // 12.5 becomes 1250.
                        val tempPrice = Math.round(price * 100)
                        // Type 1 entries are amounts. For example, 12.5 gives 1250, which matches
                        // a type 1 entry whose price is 1250, so the input is rejected. The sent
                        // value is the typed amount, negated unless operateType is 0.
                        if (checkChangePrice((raiseType ?: 0) + 1, tempPrice, originPrices)) {
                            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.price_repeat))
                            return@OnClickListener
                        }
                        callback?.send(
                            0,
                            createBundle(
                                Pair("CHANGE_PRICE_IS_PERCENT_TYPE", false),
                                Pair(
                                    "CHANGE_PRICE_VALUE",
                                    if (operateType == 0) {
                                        price
                                    } else {
                                        -price
                                    }
                                )
                            )
                        )
                    } else if (raiseType == 1) {
                        val decimal = priceStr.toInt()
                        // Percentages are scaled the same way, so 5 becomes 500 and is compared
                        // with type 2 entries.
                        val tempPrice = (decimal * 100).toLong()
                        if (checkChangePrice((raiseType ?: 1) + 1, tempPrice, originPrices)) {
                            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.price_repeat))
                            return@OnClickListener
                        }
                        callback?.send(
                            0,
                            createBundle(
                                Pair("CHANGE_PRICE_IS_PERCENT_TYPE", true),
                                Pair(
                                    "CHANGE_PRICE_DECIMAL_TYPE",
                                    when (decimalType) {
                                        // Result code per decimal row: index 0 → 1, 1 → 2, 2 → 0.
                                        0 -> 1
                                        1 -> 2
                                        else -> 0
                                    }
                                ),
                                Pair(
                                    "CHANGE_PRICE_PERCENT_VALUE",
                                    if (operateType == 0) {
                                        decimal
                                    } else {
                                        -decimal
                                    }
                                )
                            )
                        )
                    }
                } catch (e: Exception) {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.input_vaild))
                    return@OnClickListener
                }
                // Reached only after one of the two branches above has built and sent its result.
                requireActivity().finish()
            })
        }

        // Uses operateType as it came from the arguments, before an edited entry or mode 1 can
        // override it below.
        if (operateType != -1) priceType.text = AppContextHolder.getContext().getString(if (operateType == 0) R.string.add_adjust_price else R.string.reduce_adjust_price)
        if (changePriceInfo != null) {
            // A positive price selects the first operation; zero or a negative price selects the
            // second.
            if (changePriceInfo.price > 0) {
                operationTypes[0]?.isChecked = true
                operationTypes[1]?.isChecked = false
                operateType = 0
            } else {
                operationTypes[0]?.isChecked = false
                operationTypes[1]?.isChecked = true
                operateType = 1
            }
            // Entry type 1 presets amount mode and type 2 presets percent mode, the same codes
            // checkChangePrice compares as raiseType + 1.
            when (changePriceInfo.type) {
                1 -> {
                    radioList[0].isChecked = true
                    radioList[1].isChecked = false
                    raiseType = 0
                }
                2 -> {
                    radioList[0].isChecked = false
                    radioList[1].isChecked = true
                    raiseType = 1
                    // Turns the entry's decimal code back into a row index, the inverse of the
                    // confirm mapping: 1 → 0, 2 → 1, 0 → 2.
                    decimalRadioButtons.forEachIndexed { index, radioButton -> radioButton.isChecked = changePriceInfo.decimalType?.let { index == when (it) { 0 -> 2; 1 -> 0; else -> 1 } } ?: false }
                    decimalType = when (changePriceInfo.decimalType) {
                        0 -> 2
                        1 -> 0
                        else -> 1
                    }
                }
            }
        } else if (settingType == 1) {
            // In mode 1 with no entry to edit, preselects the second option, which on confirm
            // means no change, and hides the change rules.
            operationTypes[1]?.isChecked = true
            operateType = 1
            (view.findViewById<View>(ResourceIds.changeRuleBlock)).visibility = View.GONE
        } else {
            // Otherwise the passed operation also presets the unit: 0 picks amount and 1 picks
            // percent, while -1 presets nothing.
            if (operateType == 0) {
                radioList[0].isChecked = true
                oneYuanTxt.text = requireContext().getString(R.string.one_yuan)
                changeWay.text = requireContext().getString(R.string.change_by_amount)
                ruleDetailBlock.visibility = View.GONE
                raiseType = 0
            } else if (operateType == 1) {
                radioList[1].isChecked = true
                oneYuanTxt.text = requireContext().getString(R.string.one_percent)
                changeWay.text = requireContext().getString(R.string.change_by_percent)
                ruleDetailBlock.visibility = View.VISIBLE
                raiseType = 1
            }
        }

        return view
    }

    // 判断是否已有相同类型且相同金额的改价
    private fun checkChangePrice(type: Int?, tempValue: Long, originList: MutableList<RaisePrice>): Boolean {
        // Returns true when any entry has the given type and exactly the given price in
        // hundredths, and false for a null type or an empty list. Every entry is visited, even
        // after a match.
        var isRepeat = false
        originList.forEach {
            val itemType = it.type
            if ((type != null) && (itemType == type)) {
                if (tempValue == it.price) {
                    isRepeat = true
                }
            }
        }
        return isRepeat
    }

    override fun onStart() {
        super.onStart()
        // The title depends on settingType, and in mode 2 also on whether operateType is 0; any
        // other mode gets an empty title.
        this.toolbar.setToolbarBackgroundColor(RaisePriceColorIds.colorText).setTitleVisible(true)
            .setTitle(
                when (settingType) {
                    1 -> {
                        "\u7f16\u8f91\u6539\u4ef7"
                    }
                    2 -> {
                        if (operateType != null && operateType == 0) {
                            "\u52a0\u4ef7\u8bbe\u7f6e"
                        } else {
                            "\u6dfb\u52a0\u6539\u4ef7"
                        }
                    }
                    else -> {
                        ""
                    }
                }
            )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // View creation is handed to PriceSettingFragmentAspect, together with this fragment and
        // the original arguments.
        return PriceSettingFragmentAspect.onCreateViewWithDecoration(this, inflater, container, savedInstanceState)
    }
}
