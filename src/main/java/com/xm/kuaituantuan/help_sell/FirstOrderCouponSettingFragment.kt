/*
 * Lets a seller edit one coupon's amount, number of coupons, duration and usable range, then sends
 * the result back to whoever opened the page. The screen is built from the arguments: a coupon
 * under "mall_coupon" fills in the inputs, and a receiver under "create_mall_coupon_callback" gets
 * the result. Three text watchers check each field as it changes and refresh the estimated cost in
 * the title, but they only warn with toasts. The confirm click checks all three fields against the
 * limits in the companion object. Only if every check passes does it send the coupon with code 1
 * and close the page.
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

import com.tencent.mars.xlog.PLog
import com.xm.kuaituantuan.groupbuy.StringRes
import com.valdanor.kuaituantuan.baseview.widget.dialog.PickListItemDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

import app.util.bundle.createBundle

import picker.PickItem

import ui.binding.FragmentCouponSettingBinding
import ui.input.DecimalInputWatcher
import kotlin.math.roundToLong

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 设置优惠券信息
 *
 */
@Route("first_order_coupon_setting_page")
class FirstOrderCouponSettingFragment : BaseFragment() {

    var mBinding: FragmentCouponSettingBinding? = null

    /**
     * The coupon passed in for editing, or null when a new one is being created. Its amount is in
     * cents (fen).
     */
    private var curCouponInfo: MallCouponInfo? = null

    /**
     * Receives the finished coupon. When it is absent, confirming still closes the page but
     * delivers nothing.
     */
    private var callback: ResultReceiver? = null

    /**
     * Range chosen in the picker: 1 means first order only, anything else means all orders. Starts
     * from the passed coupon's range, or 0, and changes when an item is picked.
     */
    private var couponUseRange = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view comes from the helper, which is given this fragment and the same inflation
        // arguments.
        return FirstOrderCouponSettingFragmentViewHelper.createDecoratedView(
            this,
            inflater,
            container,
            savedInstanceState
        )
    }

    /**
     * Reads the arguments before calling initView, because initView fills in the inputs and
     * computes the cost from curCouponInfo.
     */
    fun onCreateViewOriginal(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentCouponSettingBinding.inflate(inflater, container, false).also { binding ->
            mBinding = binding
            curCouponInfo = arguments?.getSerializable("mall_coupon") as MallCouponInfo?
            callback = arguments?.getParcelable("create_mall_coupon_callback")

            toolbar.setTitle(AppContextHolder.getContext().getString(StringRes.couponSettingTitle))

            initView(binding)
        }.root
    }

    private fun initView(binding: FragmentCouponSettingBinding) {
        // Each input is filled only when the passed coupon has that value. With no coupon, every
        // input stays empty and the range stays at all orders.
        couponUseRange = curCouponInfo?.usable_range ?: 0
        curCouponInfo?.coupon_amount?.also { amount ->
            binding.firstInput.setText(PriceFormatUtils.formatFenToYuan(amount))
        }
        curCouponInfo?.coupon_total_num?.also { totalAmount ->
            binding.secondInput.setText(totalAmount.toInt().toString())
        }
        curCouponInfo?.duration?.also { duration ->
            binding.thirdInput.setText(duration.toInt().toString())
        }
        // The subtitle shows first order only when usable_range is exactly 1. A null or any other
        // value shows all orders.
        binding.subtitleText.setText(
            AppContextHolder.getContext()
                .getString(
                    if (curCouponInfo?.usable_range == 1) {
                        StringRes.usableRangeFirstOrder
                    } else {
                        StringRes.usableRangeAll
                    }
                )
        )

        // 100分转元
        val specialCentToYuan = BigDecimal("100")
        // The starting cost is cents times count, divided by 100 at two decimal places, with
        // trailing zeros stripped. For example, 150 cents and 10 coupons give 1500 / 100 = 15.00,
        // shown as 15. toPlainString keeps 1000 from printing as 1E+3. With no coupon, both values
        // default to zero and the title shows 0.
        binding.titleText.setText(
            "确认(预计成本${
                (BigDecimal(curCouponInfo?.coupon_amount ?: 0L).multiply(
                    BigDecimal(curCouponInfo?.coupon_total_num ?: 0)
                ).divide(specialCentToYuan, 2, RoundingMode.HALF_UP).stripTrailingZeros()).toPlainString()
            }元)"
        )
        binding.footerLayout.visibility = View.GONE
        binding.footerLayout.setOnClickListener {
            // Clicks that the throttle reports as within the 800 gap are ignored. The same guard
            // sits in front of the picker and confirm handlers.
            if (ClickThrottle.isWithinGap(800)) {
                return@setOnClickListener
            }
            Router.build("promotion_op.html?type=49&id=160074")
                .go(this@FirstOrderCouponSettingFragment)
        }
        // Each edit fires that field's watcher. The watchers' own range checks only show toasts
        // and never stop confirmation.
        binding.firstInput.let {
            it.addTextChangedListener(CouponPriceWatcher(binding, specialCentToYuan, it))
        }
        binding.secondInput.let {
            it.addTextChangedListener(CouponTotalNumWatcher(binding))
        }
        binding.thirdInput.let {
            it.addTextChangedListener(CouponDurationWatcher())
        }
        // Each picker item carries its range value as extra: 0 for all orders and 1 for first
        // order. Each starts selected to match the passed coupon. The same list is reused every
        // time the dialog opens, so the last pick stays marked.
        val pickItems = ArrayList<PickItem>()
        val pickItemAll = PickItem(AppContextHolder.getContext().getString(StringRes.usableRangeAll), curCouponInfo?.usable_range != 1)
        pickItemAll.setExtra(0)
        val pickItemFirst = PickItem(AppContextHolder.getContext().getString(StringRes.usableRangeFirstOrder), curCouponInfo?.usable_range == 1)
        pickItemFirst.setExtra(1)
        pickItems.add(pickItemAll)
        pickItems.add(pickItemFirst)

        binding.headerLayout.setOnClickListener {
            if (ClickThrottle.isWithinGap(800)) {
                return@setOnClickListener
            }
            PickListItemDialog(requireActivity(), AppContextHolder.getContext().getString(StringRes.usableRangeDialogTitle), pickItems) {
                // Marks only the item whose extra equals the picked value, updates the subtitle
                // and stores the range. A null extra falls back to 0, which means all orders.
                val value = it.extra as Int?
                pickItems.forEach { item ->
                    item.setSelected(item.extra == value)
                }
                binding.subtitleText.setText(it.title)
                couponUseRange = value ?: 0
            }.show()
        }

        binding.sectionLayout.setOnClickListener {
            if (ClickThrottle.isWithinGap(800)) {
                return@setOnClickListener
            }
            // Empty checks run in field order, so each click reports only the first empty field.
            val amountStr = binding.firstInput.text.toString()
            if (TextUtils.isEmpty(amountStr)) {
                ToastUtils.showToastById(StringRes.couponAmountEmpty)
                return@setOnClickListener
            }
            val totalAmountStr = binding.secondInput.text.toString()
            if (TextUtils.isEmpty(totalAmountStr)) {
                ToastUtils.showToastById(StringRes.couponTotalNumEmpty)
                return@setOnClickListener
            }
            val durationStr = binding.thirdInput.text.toString()
            if (TextUtils.isEmpty(durationStr)) {
                ToastUtils.showToastById(StringRes.couponDurationEmpty)
                return@setOnClickListener
            }
            // Any parse failure is caught and logged, and then nothing is sent and the page stays
            // open. One example is a count too large for an Int, such as 99999999999.
            try {
                val amountFloat = (amountStr?.toDouble() ?: 0.0)
                // Converts yuan to cents. For example, "12.5" gives 1250, and a fraction of a cent
                // is rounded.
                val amount = (amountFloat * 100).roundToLong()
                // Limits are in cents, 100 to 999900, which is 1 to 9999 yuan. An entry of 0.999
                // rounds to 100 and passes.
                if (amount < couponMinAmount) {
                    ToastUtils.showToastById(StringRes.couponAmountTooSmall)
                    return@setOnClickListener
                }
                if (amount > couponMaxAmount) {
                    ToastUtils.showToastById(StringRes.couponAmountTooLarge)
                    return@setOnClickListener
                }
                // The count must lie in 1..99999 and the duration in 1..7, with both bounds
                // inclusive.
                val totalAmount = totalAmountStr?.toInt() ?: 0
                if (totalAmount < couponMinTotalNum) {
                    ToastUtils.showToastById(StringRes.couponTotalNumTooSmall)
                    return@setOnClickListener
                }
                if (totalAmount > couponMaxTotalNum) {
                    ToastUtils.showToastById(StringRes.couponTotalNumTooLarge)
                    return@setOnClickListener
                }
                val duration = durationStr?.toInt() ?: 0
                if (duration < couponMinDuration) {
                    ToastUtils.showToastById(StringRes.couponDurationTooShort)
                    return@setOnClickListener
                }
                if (duration > couponMaxDuration) {
                    ToastUtils.showToastById(StringRes.couponDurationTooLong)
                    return@setOnClickListener
                }
                // When editing, copy keeps the passed coupon's other fields. When creating, a new
                // coupon is built from just these four values.
                val couponInfo = curCouponInfo?.copy(
                    coupon_amount = amount,
                    coupon_total_num = totalAmount,
                    duration = duration,
                    usable_range = couponUseRange
                ) ?: MallCouponInfo(
                    coupon_amount = amount,
                    coupon_total_num = totalAmount,
                    duration = duration,
                    usable_range = couponUseRange
                )
                // Result code 1, with the coupon under the same "mall_coupon" key that the
                // argument used.
                callback?.send(1, createBundle(
                    "mall_coupon" to couponInfo
                ))
                finish()
            } catch (e: Exception) {
                PLog.i(TAG, e.message ?: "")
            }
        }
    }

    /**
     * Recomputes the cost title as the price changes. Here the price is in typed yuan, so the cost
     * is price times count rounded to two places, with no division by 100. For example, 12.5 and 4
     * give 50.00, shown as 50. The range checks first convert the cent limits to yuan: 100 becomes
     * 1.00 and 999900 becomes 9999.00. Out-of-range values only trigger a toast.
     */
    class CouponPriceWatcher(
        private val binding: FragmentCouponSettingBinding,
        private val hundred: BigDecimal,
        text: EditText
    ): DecimalInputWatcher(
        text,
        2
    ) {
        override fun afterTextChanged(s: Editable?) {
            // The base class handles the edit before this method reads s, so the cost uses the
            // text after any change the base class makes.
            super.afterTextChanged(s)
            if (s == null) {
                return
            }
            try {
                val totalAmountStr = binding.secondInput.text.toString()
                val priceStr = s.toString()
                // If either field is empty, the title resets to a zero cost and nothing is parsed.
                if (TextUtils.isEmpty(totalAmountStr) || TextUtils.isEmpty(priceStr)) {
                    binding.titleText.setText("确认(预计成本0元)")
                    return
                }
                val price = BigDecimal(priceStr)
                if (price.compareTo(BigDecimal(couponMinAmount).divide(hundred, 2, RoundingMode.HALF_UP)) == -1) {
                    ToastUtils.showToastById(StringRes.couponAmountTooSmall)
                }
                if (price.compareTo(BigDecimal(couponMaxAmount).divide(hundred, 2, RoundingMode.HALF_UP)) == 1) {
                    ToastUtils.showToastById(StringRes.couponAmountTooLarge)
                }
                val totalAmount = totalAmountStr?.toInt() ?: 0

                binding.titleText.setText(
                    "确认(预计成本${
                        (price.multiply(BigDecimal(totalAmount))
                            .setScale(2, RoundingMode.HALF_UP))
                            .stripTrailingZeros().toPlainString()
                    }元)"
                )
            } catch (e: Exception) {
                PLog.i("CouponPriceTextWatcher", e.message ?: "")
            }
        }
    }

    /**
     * Works like CouponPriceWatcher but for the count field. It reads the price from firstInput,
     * warns outside 1..99999 and writes the same yuan cost, so 3 yuan and 7 coupons show 21.
     */
    class CouponTotalNumWatcher(private val binding: FragmentCouponSettingBinding): TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (s == null) {
                return
            }
            try {
                val priceStr = binding.firstInput.text.toString()
                val totalAmountStr = s.toString()
                if (TextUtils.isEmpty(priceStr) || TextUtils.isEmpty(totalAmountStr)) {
                    binding.titleText.setText("确认(预计成本0元)")
                    return
                }
                val price = BigDecimal(priceStr)
                val totalAmount = totalAmountStr?.toInt() ?: 0

                if (totalAmount < couponMinTotalNum) {
                    ToastUtils.showToastById(StringRes.couponTotalNumTooSmall)
                }
                if (totalAmount > couponMaxTotalNum) {
                    ToastUtils.showToastById(StringRes.couponTotalNumTooLarge)
                }

                binding.titleText.setText(
                    "确认(预计成本${
                        (price.multiply(BigDecimal(totalAmount))
                            .setScale(2, RoundingMode.HALF_UP))
                            .stripTrailingZeros().toPlainString()
                    }元)"
                )
            } catch (e: Exception) {
                PLog.i(TAG, e.message ?: "")
            }
        }
    }

    /**
     * Only warns about the duration range. An empty field makes toInt throw, and that exception is
     * caught and logged rather than shown as a toast.
     */
    class CouponDurationWatcher(): TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (s == null) {
                return
            }
            try {
                val duration = s.toString().toInt()
                if (duration < couponMinDuration) {
                    ToastUtils.showToastById(StringRes.couponDurationTooShort)
                }
                if (duration > couponMaxDuration) {
                    ToastUtils.showToastById(StringRes.couponDurationTooLong)
                }
            } catch (e: Exception) {
                PLog.i(TAG, e.message ?: "")
            }
        }
    }

    /**
     * Amount limits are in cents, while the count and duration limits are plain numbers. The
     * confirm checks treat every bound as inclusive.
     */
    companion object {
        const val TAG = "FirstOrderCouponSettingFragment"

        const val couponMinAmount = 100
        const val couponMaxAmount = 999900
        const val couponMinTotalNum = 1
        const val couponMaxTotalNum = 99999
        const val couponMinDuration = 1
        const val couponMaxDuration = 7
    }
}
