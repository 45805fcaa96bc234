/*
 * Fills one commission-setting list row from a GoodsInfoWithSkuVoV2: cover image, name,
 * description, price range, SKU commission range, and editable amount and rate fields. bind first
 * detaches the watchers and focus listeners left by an earlier bind. It then works out the lowest
 * and highest SKU commission in yuan and shows either the single-SKU section (amount plus rate
 * inputs) or the multi-SKU section (one rate input with derived amount ranges). Each input gets a
 * DecimalInputWatcher stored in its tag and a focus-loss listener. That listener parses the text,
 * caps the rate at 100, rewrites the linked fields and reports the rate through
 * CommissionChangeListener with the bound position.
 */
package app.ixvilin.holder

import app.ixvilin.adapter.GoodsCommissionAdapter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.help_sell.pojo.GoodsInfoWithSkuVoV2
import com.valdanor.kuaituantuan.baseview.BindingViewHolder
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.NumberFormatUtils
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.pinduoduo.glide.GlideUtils
import ui.binding.FormBinding
import ui.input.DecimalInputWatcher
import java.math.BigDecimal
import java.math.RoundingMode
import app.util.NumberUtils

/**
 * Inflates FormBinding into parent without attaching it; parent's context is also used for image
 * loading.
 */
class GoodsCommissionViewHolder(val parent: ViewGroup) :
    BindingViewHolder<FormBinding>(
        FormBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) {

    val mBinding: FormBinding = binding

    /**
     * Called on each bind. Every listener installed here captures the goodsInfo, position,
     * distributionType and commission bounds of this call, so a reused holder reports only its
     * latest row. distributionType 1 shows sectionC and the remaining-commission figures; any
     * other value hides them. A non-null multiCommissionRate overrides the goods' configured rate.
     */
    fun bind(
        distributionType: Int,
        goodsInfo: GoodsInfoWithSkuVoV2,
        listener: GoodsCommissionAdapter.CommissionChangeListener?,
        position: Int,
        multiCommissionRate: Int?
    ) {
        val url: String? = goodsInfo.goods_cover
        GlideUtils.with(parent.context)
            .load(url)
            .placeHolder(R.drawable.goods_placeholder)
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
            .into(mBinding.photo)
        mBinding.labelStock.text = goodsInfo.goods_name
        mBinding.labelPrice.text = goodsInfo.goods_desc
        // Prices are in fen; equal min and max show one price, otherwise a min~max range, with
        // null prices counted as 0.
        if (goodsInfo.min_on_sale_normal_price == goodsInfo.max_on_sale_normal_price) {
            mBinding.labelDesc.text = "￥" + PriceFormatUtils.formatFenToYuan((goodsInfo.min_on_sale_normal_price ?: 0L))
        } else {
            mBinding.labelDesc.text = "￥" + PriceFormatUtils.formatFenToYuan((goodsInfo.min_on_sale_normal_price ?: 0L)) + "~" + PriceFormatUtils.formatFenToYuan((goodsInfo.max_on_sale_normal_price ?: 0L))
        }
        // The tag holds the watcher added by the previous bind. Removing it before the setText
        // calls below stops an old watcher from reacting to this row's text or piling up on the
        // recycled view. Clearing the focus listener drops the closure over the previous row's
        // data.
        val oldNameInputWatcher = mBinding.nameInput.tag
        if (oldNameInputWatcher is TextWatcher) {
            mBinding.nameInput.removeTextChangedListener(oldNameInputWatcher)
        }
        mBinding.nameInput.onFocusChangeListener = null

        val oldPhoneInputWatcher = mBinding.phoneInput.tag
        if (oldPhoneInputWatcher is TextWatcher) {
            mBinding.phoneInput.removeTextChangedListener(oldPhoneInputWatcher)
        }
        mBinding.phoneInput.onFocusChangeListener = null

        val oldAddressInputWatcher = mBinding.addressInput.tag
        if (oldAddressInputWatcher is TextWatcher) {
            mBinding.addressInput.removeTextChangedListener(oldAddressInputWatcher)
        }
        mBinding.addressInput.onFocusChangeListener = null

        // Commission prices arrive in fen and become yuan at two decimals, e.g. 1259 fen gives
        // 12.59. Both bounds stay 0 when sku_list is null or empty.
        var minCommission = BigDecimal("0")
        var maxCommission = BigDecimal("0")
        val hundreds = BigDecimal("100")
        val thousandBig = BigDecimal("1000")
        // The first SKU seeds both bounds and later SKUs widen them; a null commission_price
        // counts as 0, so it can pull the minimum down to 0.
        goodsInfo.sku_list?.forEachIndexed { index, sku ->
            if (index == 0) {
                minCommission =
                    BigDecimal((sku.commission_price ?: 0L)).divide(hundreds, 2,
                        RoundingMode.DOWN
                    )
                maxCommission =
                    BigDecimal((sku.commission_price ?: 0L)).divide(hundreds, 2,
                        RoundingMode.DOWN
                    )
            } else {
                val skuCommissionPrice = BigDecimal((sku.commission_price ?: 0L)).divide(hundreds, 2,
                    RoundingMode.DOWN
                )
                if (skuCommissionPrice < minCommission) {
                    minCommission = skuCommissionPrice
                }
                if (skuCommissionPrice > maxCommission) {
                    maxCommission = skuCommissionPrice
                }
            }
        }
        val commissionStr = formatPriceRange(minCommission, maxCommission)
        mBinding.labelFooter.text = commissionStr
        // 初始化商户设置的推广率
        val supplyRate = multiCommissionRate ?: goodsInfo.supply_goods_config?.rec_multi_level_commission_rate ?: 0
        // The rate value is divided by 1000 to three decimals, truncated; e.g. 15000 becomes
        // 15.000, which the code below treats as a percentage. The fallback order is
        // multiCommissionRate, then the goods config, then 0.
        val defaultCommissionRate = BigDecimal(supplyRate).divide(thousandBig, 3, RoundingMode.DOWN)
        // More than one SKU picks the range layout. One SKU, none or a null list picks the single
        // layout, using minCommission as its commission.
        if ((goodsInfo.sku_list?.size ?: 0) > 1) {
            // 多sku
            mBinding.sectionA.visibility = View.GONE
            mBinding.sectionB.visibility = View.VISIBLE

            if (distributionType == 1) {
                mBinding.labelTitle.text = AppContextHolder.getContext().getString(R.string.commission_title_recommend)
                mBinding.sectionC.visibility = View.VISIBLE
            } else {
                mBinding.labelTitle.text = AppContextHolder.getContext().getString(R.string.commission_title_default)
                mBinding.sectionC.visibility = View.GONE
            }
            // The new watchers are attached only after this, so DecimalInputWatcher does not act
            // on this programmatic text.
            mBinding.addressInput.setText(NumberFormatUtils.formatBigDecimal(defaultCommissionRate))
            // Amount is rate percent of commission, truncated to cents: rate 15.000 and commission
            // 12.50 give 15×12.50/100 = 1.875, shown as 1.87.
            val r2PriceMin = defaultCommissionRate.multiply(minCommission).divide(hundreds, 2, RoundingMode.DOWN)
            val r2PriceMax = defaultCommissionRate.multiply(maxCommission).divide(hundreds, 2, RoundingMode.DOWN)
            val r2Price = if (minCommission.compareTo(maxCommission) == 0) {
                r2PriceMin.stripTrailingZeros().toPlainString()
            } else {
                r2PriceMin.stripTrailingZeros().toPlainString() + "-" +
                        r2PriceMax.stripTrailingZeros().toPlainString()
            }
            mBinding.labelDate.text = r2Price

            // What remains of the commission after the rate amount: 12.50 − 1.87 = 10.63, shown as
            // a "min-max" range when the SKU bounds differ.
            val c3Min = minCommission.subtract(r2PriceMin)
            val c3Max = maxCommission.subtract(r2PriceMax)
            val time3 = if (minCommission.compareTo(maxCommission) == 0) {
                c3Min.stripTrailingZeros().toPlainString()
            } else {
                c3Min.stripTrailingZeros().toPlainString() + "-" +
                        c3Max.stripTrailingZeros().toPlainString()
            }
            mBinding.labelStatus.text = time3
        } else {
            // 单sku
            mBinding.labelTag.text = if (distributionType == 1) AppContextHolder.getContext().getString(R.string.commission_title_recommend) else AppContextHolder.getContext().getString(R.string.commission_title_default)
            mBinding.sectionA.visibility = View.VISIBLE
            mBinding.sectionB.visibility = View.GONE
            // Same rate-percent rule on the single commission. Rate 15.000 and commission 8.00 put
            // 1.20 in nameInput and, for distributionType 1, 6.80 in labelStatus.
            val r1Price = defaultCommissionRate.multiply(minCommission).divide(hundreds, 2, RoundingMode.DOWN)
            if (distributionType == 1) {
                mBinding.sectionC.visibility = View.VISIBLE
                mBinding.labelStatus.text = minCommission.subtract(r1Price).stripTrailingZeros().toPlainString()
            } else {
                mBinding.sectionC.visibility = View.GONE
            }
            // nameInput carries the amount and phoneInput the rate; stripTrailingZeros turns 1.20
            // into "1.2".
            mBinding.nameInput.setText(r1Price.stripTrailingZeros().toPlainString())
            mBinding.phoneInput.setText(NumberFormatUtils.formatBigDecimal(defaultCommissionRate))
        }

        // nameInput allows two decimal places and the rate inputs below allow three; keeping each
        // watcher in the tag lets the next bind remove it.
        val nameInputWatcher = DecimalInputWatcher(mBinding.nameInput, 2)
        mBinding.nameInput.addTextChangedListener(nameInputWatcher)
        mBinding.nameInput.tag = nameInputWatcher
        // 推广佣金
        val rateFocusListenerP = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Runs only when nameInput loses focus. Text that BigDecimal cannot parse, such as
                // an empty field, ends the listener with no change and no callback.
                val inputStr = try {
                    val value = BigDecimal(mBinding.nameInput.text.toString())
                    value
                } catch (e: Exception) {
                    return@OnFocusChangeListener
                }
                // When NumberUtils.priceDifference of min_on_sale_normal_price and
                // min_on_sale_group_price is below 10, a toast is shown. The typed amount then
                // stays as it is and the listener is not notified.
                val priceMin = goodsInfo.min_on_sale_normal_price ?: 0L
                val priceMax = goodsInfo.min_on_sale_group_price ?: 0L
                if (NumberUtils.priceDifference(priceMin, priceMax) < 10) {
                    ToastUtils.showToastById(R.string.commission_price_difference_too_small)
                    return@OnFocusChangeListener
                }
                // 避免除以0
                val rate = if(minCommission.compareTo(BigDecimal(0)) == 0) BigDecimal("0") else inputStr.divide(minCommission, 5, RoundingMode.HALF_UP).multiply(hundreds)
                // Rate is amount over commission times 100, divided to five decimals HALF_UP: 3.00
                // over 12.50 gives 0.24000, so 24.00000. A zero minimum commission forces rate 0.
                // A rate above 100, e.g. 20 over 12.50 = 160, is capped at 100 with a toast.
                val maxcommissionR = rate > BigDecimal(100)
                var commissionRate = rate
                if(maxcommissionR){
                    ToastUtils.showToastMessage(String.format( AppContextHolder.getContext().getString(R.string.over_max_commission_percent), "100"))
                    commissionRate = BigDecimal(100)
                }

                // The amount is recomputed from the capped rate and truncated, so the field shows
                // what the rate really yields; after a cap at 100 with commission 12.50 it becomes
                // 12.50.
                val priceRate = commissionRate.multiply(minCommission).divide(hundreds, 2, RoundingMode.DOWN)
                mBinding.phoneInput.setText(commissionRate.stripTrailingZeros().toPlainString())
                mBinding.nameInput.setText(PriceFormatUtils.formatBigDecimal(priceRate))

                if (distributionType == 1) {
                    val r1Price = commissionRate.multiply(minCommission).divide(hundreds, 2, RoundingMode.DOWN)
                    mBinding.labelStatus.text = minCommission.subtract(r1Price).stripTrailingZeros().toPlainString()
                }
                // The rate, not the amount, is reported, as a Double.
                listener?.onCommissionChanged(position, commissionRate.toDouble())
            }
        }
        mBinding.nameInput.onFocusChangeListener = rateFocusListenerP
        // 推广比例
        val priceInputWatcher = DecimalInputWatcher(mBinding.phoneInput, 3)
        mBinding.phoneInput.addTextChangedListener(priceInputWatcher)
        mBinding.phoneInput.tag = priceInputWatcher
        // Handles a rate edited directly in the single-SKU layout: parse it, apply the same
        // price-difference guard and cap at 100 (writing "100" back), then derive the amount.
        val rateFocusListener2 = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                var inputStr = try {
                    val value = BigDecimal(mBinding.phoneInput.text.toString())
                    value
                } catch (e: Exception) {
                    return@OnFocusChangeListener
                }
                val priceMin = goodsInfo.min_on_sale_normal_price ?: 0L
                val priceMax = goodsInfo.min_on_sale_group_price ?: 0L
                if (NumberUtils.priceDifference(priceMin, priceMax) < 10) {
                    ToastUtils.showToastById(R.string.commission_price_difference_too_small)
                    return@OnFocusChangeListener
                }
                if(inputStr > BigDecimal(100)){//如果进来的值大于100，直接进行100
                    ToastUtils.showToastMessage(String.format( AppContextHolder.getContext().getString(R.string.over_max_commission_percent), "100"))
                    mBinding.phoneInput.setText("100")
                    inputStr = BigDecimal(100)
                }

                // Rate 24 and commission 12.50 give 3.00, written to nameInput as "3".
                val r2Price = inputStr.multiply(minCommission).divide(hundreds, 2, RoundingMode.DOWN)
                mBinding.nameInput.setText(r2Price.stripTrailingZeros().toPlainString())
                if(distributionType == 1){
                    mBinding.labelStatus.text = minCommission.subtract(r2Price).stripTrailingZeros().toPlainString()
                }
                listener?.onCommissionChanged(position, inputStr.toDouble())
            }
        }
        mBinding.phoneInput.onFocusChangeListener = rateFocusListener2
        // 分润
        val priceInputWatcher2 = DecimalInputWatcher(mBinding.addressInput, 3)
        mBinding.addressInput.addTextChangedListener(priceInputWatcher2)
        mBinding.addressInput.tag = priceInputWatcher2
        // Multi-SKU rate input. After the same parse, guard and cap, the rate is applied to both
        // commission bounds to refresh labelDate and, for distributionType 1, labelStatus, using
        // the same rules as the initial layout.
        val rateFocusListener3 = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                var inputStr = try {
                    val value = BigDecimal(mBinding.addressInput.text.toString())
                    value
                } catch (e: Exception) {
                    return@OnFocusChangeListener
                }
                val priceMin = goodsInfo.min_on_sale_normal_price ?: 0L
                val priceMax = goodsInfo.min_on_sale_group_price ?: 0L
                if (NumberUtils.priceDifference(priceMin, priceMax) < 10) {
                    ToastUtils.showToastById(R.string.commission_price_difference_too_small)
                    return@OnFocusChangeListener
                }
                if(inputStr > BigDecimal(100)){
                    ToastUtils.showToastMessage(String.format( AppContextHolder.getContext().getString(R.string.over_max_commission_percent), "100"))
                    mBinding.addressInput.setText("100")
                    inputStr = BigDecimal(100)
                }
                // Rate 10 with bounds 5.00 and 12.50 gives amounts 0.50 and 1.25, shown as
                // "0.5-1.25", and remainders shown as "4.5-11.25".
                val r3PriceMin = inputStr.multiply(minCommission).divide(hundreds, 2, RoundingMode.DOWN)
                val r3PriceMax = inputStr.multiply(maxCommission).divide(hundreds, 2, RoundingMode.DOWN)
                mBinding.labelDate.text = if (minCommission.compareTo(maxCommission) == 0) {
                    r3PriceMin.stripTrailingZeros().toPlainString()
                } else {
                    r3PriceMin.stripTrailingZeros().toPlainString() + "-" +
                            r3PriceMax.stripTrailingZeros().toPlainString()
                }
                if(distributionType == 1){
                    mBinding.labelStatus.text = if (minCommission.compareTo(maxCommission) == 0) {
                        minCommission.subtract(r3PriceMin).stripTrailingZeros().toPlainString()
                    } else {
                        minCommission.subtract(r3PriceMin).stripTrailingZeros().toPlainString() + "-" +
                                maxCommission.subtract(r3PriceMax).stripTrailingZeros().toPlainString()
                    }
                }
                // The reported value is the rate after any cap.
                listener?.onCommissionChanged(position, inputStr.toDouble())
            }
        }
        mBinding.addressInput.onFocusChangeListener = rateFocusListener3
    }

    /**
     * Uses compareTo rather than equals, so values equal in amount but differing in scale, like
     * 1.0 and 1.00, print as a single price.
     */
    fun formatPriceRange(minCommission: BigDecimal, maxCommission: BigDecimal): String {
        return if (minCommission.compareTo(maxCommission) == 0) {
            "￥" + PriceFormatUtils.formatBigDecimal(minCommission)
        } else {
            "￥" + PriceFormatUtils.formatBigDecimal(minCommission) + "~" + PriceFormatUtils.formatBigDecimal(maxCommission)
        }
    }

    companion object
}
