/*
 * Drives a form for setting up a surprise red packet: the user picks normal or lucky type, enters
 * an amount and a packet count, and chooses a usable range and cost source. Text watchers and the
 * type tabs keep a running count and total summary current. Budget info and a gray config value
 * arrive through the view model's LiveData and adjust the cost source and the per-packet ceiling.
 * On submit, the inputs are validated and packed into a RedPacketInfo and shown in a confirm
 * dialog. From there the result is either sent straight back through the caller's ResultReceiver
 * or passed to the info page, whose reply is forwarded the same way.
 */
package com.xm.kuaituantuan.help_sell

import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import com.tencent.mars.xlog.PLog
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.help_sell.bean.CouponType
import com.valdanor.kuaituantuan.baseview.KttTipsDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.NumberFormatUtils
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import ui.binding.GroupBuyFormBinding
import ui.input.DecimalInputWatcher
import java.math.BigDecimal

@Route("surprise_red_packet_setting_page")
class SurpriseRedPacketSettingFragment : BaseFragment() {

    var redPacketType = 0 // 0普通红包，1拼手气红包
    private var useRangeType = 0 // 使用范围
    private var costSourceType = 0 // 成本来源
    private lateinit var mBinding: GroupBuyFormBinding
    /**
     * Source of the budget and gray-config LiveData observed in subscribe; its queries are fired
     * from onCreateViewOriginal and subscribe.
     */
    private val viewModel = IxviLinViewModel()
    private var callback: ResultReceiver? = null
    /**
     * Scale between yuan and cents: input amounts are multiplied by it for the minimum check and
     * divided back before display and storage.
     */
    private val hundreds = BigDecimal(100)
    /**
     * When true, a confirmed packet is returned to the caller directly instead of opening the info
     * page.
     */
    private var isFromRedPacketInfoPage : Boolean = false
    /**
     * Upper bound in yuan for the average amount per packet; replaced by the
     * "mall_red_packet_amount" gray value when that parses as a double.
     */
    private var redPacketMaxAmount : Double = 50.0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SurpriseRedPacketSettingFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)

    /**
     * Inflates the binding and reads the arguments before initView runs, because initView prefills
     * fields from red_packet_info and wires listeners against mBinding.
     */
    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = GroupBuyFormBinding.inflate(inflater, container, false)

        toolbar.setTitle(AppContextHolder.getContext().getString(StringRes.surprise_red_packet_setting_title))

        // Caller's receiver; gets code 3 with the final red_packet_info either on confirm or when
        // the info page reports back.
        callback = arguments?.getParcelable("create_red_packet_callback")
        val redPacketInfo = arguments?.getSerializable("red_packet_info") as RedPacketInfo?
        isFromRedPacketInfoPage = arguments?.getBoolean("is_from_red_packet_info_page",false) ?: false

        // 初始化页面
        viewModel.queryKttGrayConfig(0, false, listOf("mall_red_packet_amount"))
        initView(mBinding, redPacketInfo)
        // Runs after initView, so a budget reply can later override the cost source that initView
        // derived from prefilled info.
        subscribe()
        return mBinding.root
    }

    private fun subscribe() {
        // A positive remaining budget (in cents) shows the fourth row and selects cost source 0; a
        // missing or zero budget hides it and forces source 1.
        viewModel.budgetInfo.observe(viewLifecycleOwner) { response ->
            val budgetBalance = response?.remain_budget_amount ?: 0L
            if (budgetBalance > 0) {
                mBinding.fourthLayout.visibility = View.VISIBLE
                mBinding.firstCheckBox.isChecked = false
                mBinding.secondCheckBox.isChecked = true
                costSourceType = 0
                mBinding.labelText4.run {
                    // Balance is shown in yuan, e.g. 12345 cents becomes 123.45.
                    text = String.format(AppContextHolder.getContext().getString(StringRes.red_packet_balance_amount), PriceFormatUtils.formatBigDecimal(BigDecimal(budgetBalance).divide(hundreds)))
                }
            } else {
                mBinding.fourthLayout.visibility = View.GONE
                mBinding.secondCheckBox.isChecked = false
                mBinding.firstCheckBox.isChecked = true
                costSourceType = 1
            }
        }
        viewModel.kttGrayConfig.observe(viewLifecycleOwner) { resp ->
            val config = resp?.get("mall_red_packet_amount")
            val valueStr = config?.returnValues?.get("value").toString()
            if (!TextUtils.isEmpty(valueStr)) {
                try {
                    // If parsing fails the exception is only logged and the previous maximum stays
                    // in force.
                    redPacketMaxAmount = valueStr.toDouble()
                } catch (e: Exception) {
                    PLog.i(TAG, e.message ?: "")
                }
            }
        }
        // Issued after both observers are attached.
        viewModel.queryBudgetInfo()
    }

    /**
     * Index i in each array is the matching option value: redPacketType for entranceIds,
     * useRangeType for the range arrays, costSourceType for the cost arrays.
     */
    private fun initView(mBinding: GroupBuyFormBinding, redPacketInfo: RedPacketInfo?) {
        val entranceIds = arrayOf(mBinding.secondLayout, mBinding.firstLayout)
        val useRangeIds = arrayOf(mBinding.fifthLayout, mBinding.sixthLayout)
        val useRangeCheckBoxIds = arrayOf(mBinding.thirdCheckBox, mBinding.fourthCheckBox)
        val costSourceIds = arrayOf(mBinding.fourthLayout, mBinding.thirdLayout)
        val costSourceCheckBoxIds = arrayOf(mBinding.secondCheckBox, mBinding.firstCheckBox)

        if (redPacketInfo != null) {
            val eventType = redPacketInfo.event_type
            // Event types matching neither the normal nor the lucky pair leave redPacketType and
            // the amount field untouched.
            val isNormalType = eventType == CouponType.MALL_NORMAL.code || eventType == CouponType.ELEVEN_NORMAL.code
            val totalCount = redPacketInfo.total_num
            val budgetAmountDesc = redPacketInfo.total_budget_amount_desc
            if (isNormalType) {
                this.redPacketType = 0
                mBinding.nameInput.setText(if (totalCount != null && !budgetAmountDesc.isNullOrEmpty()) {
                     // The amount field holds the per-packet amount for normal packets, so the
                     // stored total is divided by the count, e.g. "25" over 10 packets gives 2.5.
                     PriceFormatUtils.formatBigDecimal(BigDecimal(budgetAmountDesc).divide(BigDecimal(totalCount)))
                    } else {
                        ""
                     })
            } else if (eventType == CouponType.MALL_LUCKY.code || eventType == CouponType.ELEVEN_LUCKY.code){
                this.redPacketType = 1
                mBinding.nameInput.setText(if (totalCount != null && !budgetAmountDesc.isNullOrEmpty()) {
                     // Lucky packets keep the total as entered, with no division.
                     budgetAmountDesc
                 } else {
                     ""
                 })
            }
            mBinding.phoneInput.setText(totalCount?.toString() ?: "")

            if (eventType == CouponType.ELEVEN_NORMAL.code || eventType == CouponType.ELEVEN_LUCKY.code) {
                for (i in useRangeIds.indices) {
                    costSourceIds[i].visibility = View.VISIBLE
                }
                for (i in costSourceCheckBoxIds.indices) {
                    costSourceCheckBoxIds[i].isChecked = i == 0
                }
            } else if (eventType == CouponType.MALL_NORMAL.code || eventType == CouponType.MALL_LUCKY.code) {
                for (i in costSourceCheckBoxIds.indices) {
                    // Mall event types select index 1 (firstCheckBox) and set costSourceType to
                    // match; eleven types keep the default of 0.
                    costSourceCheckBoxIds[i].isChecked = i == 1
                }
                costSourceType = 1
            }

            updateRedPacketBaseInfo(mBinding,redPacketType)
            // A null usable_range leaves useRangeType at its default and unchecks every range box,
            // but the loop below rechecks the box at useRangeType.
            redPacketInfo.usable_range?.let { useRangeType = it }
            for (i in useRangeCheckBoxIds.indices) {
                useRangeCheckBoxIds[i].isChecked = redPacketInfo.usable_range?.let { it == i } ?: false
            }
        }

        // 红包类型
        for (i in entranceIds.indices) {
            // Index 0 (secondLayout) is normal and 1 (firstLayout) is lucky; the amount text is
            // not converted, only its meaning and the summary change.
            entranceIds[i].setOnClickListener {
                this.redPacketType = i
                updateRedPacketBaseInfo(mBinding,i)
            }
        }

        // 输入框的监听处理
        mBinding.nameInput.addTextChangedListener(CouponPriceTextWatcher(mBinding,this,mBinding.nameInput))
        mBinding.phoneInput.addTextChangedListener(PhoneNumberTextWatcher(mBinding,this))

        // 使用范围
        for (i in useRangeIds.indices) {
            if (i < useRangeCheckBoxIds.size) {
                // Overrides any checks set from redPacketInfo so the boxes always mirror
                // useRangeType.
                useRangeCheckBoxIds[i].isChecked = i == useRangeType
            }
            useRangeIds[i].setOnClickListener {
                useRangeType = i
                for (j in useRangeCheckBoxIds.indices) {
                    useRangeCheckBoxIds[j].isChecked = (i == j)
                }
            }
        }

        // 成本来源
        for (i in costSourceIds.indices) {
            if (i < costSourceCheckBoxIds.size) {
                // Same override for cost source: the checked box always mirrors costSourceType
                // after this point.
                costSourceCheckBoxIds[i].isChecked = i == costSourceType
            }
            costSourceIds[i].setOnClickListener {
                // Rapid repeat taps are ignored so the selection is not toggled twice.
                if (ClickThrottle.isRapidClick()) {
                    return@setOnClickListener
                }
                costSourceType = i
                for (j in costSourceCheckBoxIds.indices) {
                    costSourceCheckBoxIds[j].isChecked = (i == j)
                }
            }
        }

        // 名词解释
        mBinding.textView.setOnClickListener {
            // Taps within 800 ms of the previous accepted tap are dropped, which keeps a second
            // dialog from stacking.
            if (ClickThrottle.isWithinGap(800L)) {
               return@setOnClickListener
            }
            val kttTipsDialog = KttTipsDialog(requireContext())
            kttTipsDialog.setMessageText(AppContextHolder.getContext().getString(StringRes.use_order_discount_desc))
            kttTipsDialog.setButton("知道了") {
                kttTipsDialog.dismiss()
            }
            kttTipsDialog.show()
        }

        // Handles the info page's reply: code 4 with data forwards its red_packet_info to callback
        // as code 3 and closes; code 5 just closes; other codes are ignored.
        val resultReceiver = object : LifecycleReceiver(viewLifecycleOwner.lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                when (resultCode) {
                    4 -> {
                        if (resultData != null) {
                            val redPacketInfo = resultData.getSerializable("red_packet_info") as RedPacketInfo?
                            callback?.send(3, bundleOf("red_packet_info" to redPacketInfo))
                            finish()
                        }
                    }
                    5 -> {
                        finish()
                    }
                }
            }
        }
        // This wrapper is the object handed to the info page as red_packet_callback.
        val weakResultReceiver = WeakMainResultReceiver(resultReceiver)

        mBinding.subtitleText.setOnClickListener {
            if (ClickThrottle.isWithinGap(800L)) {
                return@setOnClickListener
            }
            val amountStrInput = mBinding.nameInput.text.toString()
            if (TextUtils.isEmpty(amountStrInput)) {
                ToastUtils.showToastById(StringRes.red_packet_amount_empty_tip)
                return@setOnClickListener
            }
            // Converted to cents so the minimum can be checked as a whole number, e.g. "0.5"
            // becomes 50.
            val amountInput = BigDecimal(amountStrInput).multiply(hundreds)
            // RED_PACKET_MIN_AMOUNT is in cents, so any amount below 0.01 yuan is rejected here.
            if (amountInput.toDouble() < RED_PACKET_MIN_AMOUNT) {
                ToastUtils.showToastById(StringRes.red_packet_amount_min_tip)
                return@setOnClickListener
            }
            val phoneInput = mBinding.phoneInput.text.toString()
            if (TextUtils.isEmpty(phoneInput)) {
                ToastUtils.showToastById(StringRes.red_packet_num_empty_tip)
                return@setOnClickListener
            }
            val phoneCount = phoneInput.toInt()
            // Counts from 1 to 50000 inclusive pass these two checks.
            if (phoneCount < RED_PACKET_MIN_NUM) {
                ToastUtils.showToastById(StringRes.red_packet_num_min_tip)
                return@setOnClickListener
            }
            if (phoneCount > RED_PACKET_MAX_NUM) {
                ToastUtils.showToastById(StringRes.red_packet_num_max_tip)
                return@setOnClickListener
            }
            val redPacketBaseAmount : String = if (redPacketType == 0) {
                // Normal packets store the total: cents times count back to yuan, e.g. 2.5 → 250 ×
                // 10 / 100 = 25.
                PriceFormatUtils.formatBigDecimal(amountInput.multiply(BigDecimal(phoneCount)).divide(hundreds))
            } else {
                // Lucky packets store the entered total unchanged in yuan.
                PriceFormatUtils.formatBigDecimal(amountInput.divide(hundreds))
            }
            // Type and cost source pick one of four event codes: cost source 0 maps to the eleven
            // codes, 1 to the mall codes.
            val eventType = if (redPacketType == 0) {
                if (costSourceType == 0) {
                    CouponType.ELEVEN_NORMAL.code
                } else {
                    CouponType.MALL_NORMAL.code
                }
            } else {
                if (costSourceType == 0) {
                    CouponType.ELEVEN_LUCKY.code
                } else {
                    CouponType.MALL_LUCKY.code
                }
            }
            val redPacketInfo = RedPacketInfo(
                total_num = phoneCount,
                total_budget_amount_desc = redPacketBaseAmount,
                event_type = eventType,
                usable_range = useRangeType
            )
            val dialog = SurpriseRedPacketInfoDialog(requireContext(), redPacketInfo)
            dialog.setActionListener {
                /**
                 * 字段校验 不能小于最小金额也不能大于最大金额
                 */

                val redPacketInfoTotalAmount : Double = try {
                    // A parse failure yields 0.0, which the minimum check below then rejects.
                    val amountStr = redPacketInfo.total_budget_amount_desc ?: "0"
                    // Lucky and normal packets both store the total, and the limits are per packet.
                    amountStr.toDouble() / (redPacketInfo.total_num ?: 1)
                } catch (e: Exception){
                    0.0
                }

                // Checks the average per packet, e.g. a lucky total of 10 over 4 packets gives
                // 2.5, which must lie between 0.01 and redPacketMaxAmount.
                if (redPacketInfoTotalAmount < SINGLE_RED_PACKET_MIN_AMOUNT){
                    val toast = String.format(AppContextHolder.getContext().getString(StringRes.red_packet_min_amount_tip), SINGLE_RED_PACKET_MIN_AMOUNT)
                    ToastUtils.showToastMessage(toast)
                    return@setActionListener
                }

                if (redPacketInfoTotalAmount > redPacketMaxAmount){
                    val toast = String.format(AppContextHolder.getContext().getString(StringRes.red_packet_max_amount_tip), NumberFormatUtils.formatDecimal(redPacketMaxAmount))
                    ToastUtils.showToastMessage(toast)
                    return@setActionListener
                }

                // The info-page path sends the result back at once; otherwise the info page is
                // opened with the weak receiver and later replies through the resultReceiver
                // above.
                if (isFromRedPacketInfoPage){
                    callback?.send(3, bundleOf("red_packet_info" to redPacketInfo))
                    finish()
                }else{
                    Router.build("surprise_red_packet_info_page")
                        .with(bundleOf("red_packet_info" to redPacketInfo,"red_packet_callback" to weakResultReceiver))
                        .go(this)
                }

                // Reached on both paths after validation passes; failed checks return early and
                // keep the dialog open.
                dialog.dismiss()
            }
            dialog.show()
        }

    }

    /**
     * Restyles the tabs for the chosen type and recomputes the summary; unlike the text watchers
     * it has no try block, so parsing errors propagate to the caller.
     */
    private fun updateRedPacketBaseInfo(mBinding : GroupBuyFormBinding,type : Int){
        // Type 0 highlights labelText2 and secondDiv, type 1 highlights labelText1 and firstDiv.
        mBinding.labelText2.setTextColor(AppContextHolder.getContext().getColor(if (type == 0) ColorRes.tab_selected else ColorRes.tab_unselected_text))
        mBinding.secondDiv.background = AppContextHolder.getContext().getDrawable(if (type == 0) ColorRes.tab_selected else ColorRes.tab_unselected_divider)
        mBinding.labelText1.setTextColor(AppContextHolder.getContext().getColor(if (type == 0) ColorRes.tab_unselected_text else ColorRes.tab_selected))
        mBinding.firstDiv.background = AppContextHolder.getContext().getDrawable(if (type == 0) ColorRes.tab_unselected_divider else ColorRes.tab_selected)
        mBinding.labelText3.setText(if (type == 0) StringRes.normal_red_packet_label else StringRes.lucky_red_packet_label)
        mBinding.nameInput.hint = AppContextHolder.getContext().getString(if (type == 0) StringRes.normal_red_packet_amount_hint else StringRes.lucky_red_packet_amount_hint)

        val nameStr = mBinding.nameInput.text.toString()
        val phoneStr = mBinding.phoneInput.text.toString()

        if (!TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(phoneStr)){
            val nameInt = BigDecimal(nameStr)
            val phoneInt = BigDecimal(phoneStr)
            mBinding.labelText7.text = "共${phoneStr.toInt()}个，总计："
            // Normal total is amount times count, e.g. 2.5 and 10 give ¥25; lucky shows the amount
            // as the total.
            mBinding.labelText6.text = "¥" + if (type == 0) {
                PriceFormatUtils.formatBigDecimal(nameInt.multiply(phoneInt))
            } else {
                PriceFormatUtils.formatBigDecimal(nameInt)
            }
        } else {
            // With either field empty the total reads ¥0 and an empty count reads 0.
            mBinding.labelText7.text = "共" + (if (TextUtils.isEmpty(phoneStr)) 0 else phoneStr.toInt()) + "个，总计："
            mBinding.labelText6.text = "¥0"
        }
    }

    companion object {
        const val TAG = "SurpriseRedPacketSettingFragment"
        const val RED_PACKET_MAX_NUM = 50000
        const val RED_PACKET_MIN_NUM = 1
        /**
         * Measured in cents, since it is compared with the input multiplied by 100.
         */
        const val RED_PACKET_MIN_AMOUNT = 1
        /**
         * Measured in yuan and compared with the average amount per packet.
         */
        const val SINGLE_RED_PACKET_MIN_AMOUNT = 0.01
    }

    /**
     * Recomputes the count and total summary whenever the count field changes, reading the type
     * from the fragment.
     */
    private class PhoneNumberTextWatcher(private val mBinding: GroupBuyFormBinding, private val mFragment: SurpriseRedPacketSettingFragment) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Parsing errors, such as a count too large for toInt, are only logged and leave the
            // previous summary shown.
            if (s == null) return
            try {
                val phoneStr = s.toString()
                val nameStr = mBinding.nameInput.text.toString()
                if (!TextUtils.isEmpty(phoneStr) && !TextUtils.isEmpty(nameStr)) {
                    val nameInt = BigDecimal(nameStr)
                    val phoneInt = BigDecimal(phoneStr)
                    mBinding.labelText7.text = "共${phoneStr.toInt()}个，总计："
                    mBinding.labelText6.text = "¥" + if (mFragment.redPacketType == 0) {
                        PriceFormatUtils.formatBigDecimal(nameInt.multiply(phoneInt))
                    } else {
                        PriceFormatUtils.formatBigDecimal(nameInt)
                    }
                } else {
                    mBinding.labelText7.text = "共" + (if (TextUtils.isEmpty(phoneStr)) 0 else phoneStr.toInt()) + "个，总计："
                    mBinding.labelText6.text = "¥0"
                }
            } catch (e: Exception) {
                PLog.i(TAG, e.message ?: "")
            }
        }
    }

    /**
     * Recomputes the summary when the amount changes. The total here uses the same BigDecimal
     * formatting as elsewhere.
     */
    private class CouponPriceTextWatcher(private val mBinding: GroupBuyFormBinding, private val mFragment: SurpriseRedPacketSettingFragment, editText: EditText) : DecimalInputWatcher(editText, 2) {

        /**
         * Overrides the base watcher's afterTextChanged without calling it; reads the count from
         * phoneInput and the type from the fragment.
         */
        override fun afterTextChanged(s: Editable?) {
            if (s == null) return
            try {
                val phoneStr = mBinding.phoneInput.text.toString()
                val nameStr = s.toString()
                if (!TextUtils.isEmpty(phoneStr) && !TextUtils.isEmpty(nameStr)) {
                    mBinding.labelText7.text = "共${phoneStr.toInt()}个，总计："
                    val amount = if (mFragment.redPacketType == 0) {
                        BigDecimal(nameStr).multiply(BigDecimal(phoneStr))
                    } else {
                        BigDecimal(nameStr)
                    }
                    mBinding.labelText6.text = "¥${PriceFormatUtils.formatBigDecimal(amount)}"
                    // Returns early so the zero summary below is written only when a field is
                    // empty.
                    return
                }
                mBinding.labelText7.text = "共" + (if (TextUtils.isEmpty(phoneStr)) 0 else phoneStr.toInt()) + "个，总计："
                mBinding.labelText6.text = "¥0"
            } catch (e: Exception) {
                PLog.i("CouponPriceTextWatcher", e.message ?: "")
            }
        }
    }



}
