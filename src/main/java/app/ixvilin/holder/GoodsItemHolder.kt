/*
 * Shows one goods entry in a list row, covering selection state, group-buy and spike labels, name,
 * description, price, supply and struck-through market price, spec, quantity, limit or must-buy
 * tag, and cover image. initViews fills the view fields, and bindData reads all of them, so
 * initViews must run first. Only when the item allows free pricing and has a single sku does the
 * price field take typed input. In that case priceWatcher passes each edit to
 * updateSkuPriceFromInput, which writes the price in fen back into the bound item kept in mData.
 */
package app.ixvilin.holder

import android.graphics.Paint
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.help_sell.IxviLinUtils
import com.xm.kuaituantuan.help_sell.pojo.GoodsInfoWithSkuVoV2
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.common.utils.WrapperUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.pinduoduo.glide.GlideUtils

class GoodsItemHolder(itemView: View) : BaseViewHolder<GoodsInfoWithSkuVoV2>(itemView) {

    /**
     * All view fields are lateinit and assigned only in initViews, so reading one before initViews
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mGoodsSelectCb: CheckBox

    lateinit var mGoodsNameTv: TextView

    lateinit var mGoodsThumbnailIv: ImageView

    lateinit var mGoodsDescTv: TextView

    lateinit var mGoodsSpecDescTv: TextView

    lateinit var mGoodsNumTv: TextView

    /**
     * This field both displays and edits the price, so bindData resets its input type, listeners,
     * background, enabled state and drawables for each item.
     */
    lateinit var mGoodsPriceEt: EditText

    lateinit var mGoodsQuantityTv: TextView

    lateinit var mGoodsLimitTv: TextView

    lateinit var mGoodsMustBuyTv: TextView

    // 供货价
    lateinit var mSupplyPriceView: View

    // 供货价
    lateinit var mSupplyPriceTv: TextView

    // 划线价
    lateinit var mDiscountPriceView: View

    // 划线价
    lateinit var mDiscountPriceTv: TextView

    lateinit var mGoodsGroupView: View

    lateinit var mGoodsGroupLabelIv: ImageView

    lateinit var mGoodsSpikeLabelIv: ImageView

    lateinit var mGoodsGroupNumTv: TextView

    /**
     * This is the item from the latest bindData, and priceWatcher writes edits into it.
     */
    private lateinit var mData: GoodsInfoWithSkuVoV2

    /**
     * It is one shared instance so bindData can detach it before resetting the text and re-attach
     * it only for editable single-sku items; only afterTextChanged acts.
     */
    private val priceWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            updateSkuPriceFromInput(mData, editable.toString())
        }
    }

    override fun bindData(data: GoodsInfoWithSkuVoV2) {
        super.bindData(data)
        this.mData = data
        // 选择框
        mGoodsSelectCb.setVisibleIf(data.selectMode)
        mGoodsSelectCb.isChecked = data.selected

        // The group row is hidden only when there is neither a group count nor a spike time;
        // otherwise each label's visibility follows its own condition.
        val groupNum = data.groupNum()
        val hasSpikeTime = data.hasSpikeTime()
        val hasGroupNum = groupNum > 0
        if (!hasGroupNum && !hasSpikeTime) {
            mGoodsGroupView.gone()
            mGoodsNameTv.setTextColor(ResourceUtils.getColor(R.color.goods_name_color))
            mGoodsPriceEt.setTextColor(ResourceUtils.getColor(R.color.goods_price_color))
        } else {
            mGoodsGroupView.visible()
            // 拼单
            mGoodsGroupLabelIv.setVisibleIf(hasGroupNum)
            mGoodsGroupNumTv.setVisibleIf(hasGroupNum)
            if (groupNum > 0) {
                mGoodsGroupNumTv.text = ResourceUtils.getString(R.string.group_person_number, groupNum)
            }
            // 秒杀
            mGoodsSpikeLabelIv.setVisibleIf(hasSpikeTime)
            // A valid spike or no spike gives normal colors, while a spike time without validity
            // greys the name and price and swaps the label icon; every branch sets both colors so
            // a reused row never keeps the last item's colors.
            if (data.isSpikeValid()) {
                // 秒杀条件成立
                mGoodsSpikeLabelIv.setImageResource(R.drawable.ic_spike_label_valid)
                mGoodsNameTv.setTextColor(ResourceUtils.getColor(R.color.goods_name_color))
                mGoodsPriceEt.setTextColor(ResourceUtils.getColor(R.color.goods_price_color))
            } else {
                if (hasSpikeTime) {
                    // 秒杀条件不成立
                    mGoodsNameTv.setTextColor(ResourceUtils.getColor(R.color.spike_invalid_color))
                    mGoodsPriceEt.setTextColor(ResourceUtils.getColor(R.color.spike_invalid_color))
                    mGoodsSpikeLabelIv.setImageResource(R.drawable.ic_spike_label_invalid)
                } else {
                    mGoodsNameTv.setTextColor(ResourceUtils.getColor(R.color.goods_name_color))
                    mGoodsPriceEt.setTextColor(ResourceUtils.getColor(R.color.goods_price_color))
                }
            }
        }

        mGoodsNumTv.text = data.goods_num.toString()
        mGoodsNameTv.text = data.goods_name ?: ""

        mGoodsDescTv.setVisibleIf(!TextUtils.isEmpty(data.goods_desc))
        mGoodsDescTv.text = data.goods_desc ?: ""

        mGoodsPriceEt.removeTextChangedListener(priceWatcher)
        // mData is already the new item here, so the watcher is detached before this text is set.
        mGoodsPriceEt.setText(PriceFormatUtils.formatPriceRange(
            data.min_on_sale_normal_price,
            data.max_on_sale_normal_price
        ))

        // Only free-pricing items get the editable background and an enabled field; supply price
        // is shown only in this case.
        if (data.isFreePricing) {
            // 可修改价格
            mGoodsPriceEt.background = ResourceUtils.getDrawable(R.drawable.bg_group_buy_price_editable)
            mGoodsPriceEt.isEnabled = true
            // With several skus, TYPE_NULL blocks typing, the arrow drawable marks the field as
            // tappable, and a tap hands the item to invokeExtraListener; no watcher is attached,
            // so nothing is written back here.
            if (data.isMultiSku()) {
                IxviLinUtils.reportExposeEvent(7626485)
                mGoodsPriceEt.setInputType(InputType.TYPE_NULL)
                mGoodsPriceEt.setOnClickListener {
                    IxviLinUtils.reportClickEvent(7626485)
                    invokeExtraListener(data)
                }
                mGoodsPriceEt.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    R.drawable.ic_price_arrow, 0
                )
            } else {
                IxviLinUtils.reportExposeEvent(7626484)
                // With one sku, the field takes decimal digits, and the watcher is added after
                // setText so the formatted starting price is not written back as an edit.
                mGoodsPriceEt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER)
                mGoodsPriceEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                mGoodsPriceEt.addTextChangedListener(priceWatcher)
                mGoodsPriceEt.setOnClickListener {
                    IxviLinUtils.reportClickEvent(7626484)
                }
            }
            // A null result hides the supply row; otherwise the pair is shown as a min-to-max
            // range.
            val supplyCostPrice = data.getSkuListCostPrice()
            if (supplyCostPrice == null) {
                mSupplyPriceView.gone()
            } else {
                mSupplyPriceView.visible()
                mSupplyPriceTv.text = PriceFormatUtils.formatPriceRange(
                    supplyCostPrice.first,
                    supplyCostPrice.second
                )
            }
        } else {
            // 不可修改价格
            mSupplyPriceView.gone()
            // Fixed-price items show the price as plain, disabled text with no arrow.
            mGoodsPriceEt.background = null
            mGoodsPriceEt.isEnabled = false
            mGoodsPriceEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // The strike-through row appears only when market_price is present.
        if (data.market_price == null) {
            mDiscountPriceView.gone()
        } else {
            mDiscountPriceView.visible()
            mDiscountPriceTv.text = PriceFormatUtils.formatFenToYuanPlain(data.market_price!!)
            // This assignment replaces every existing paint flag with strike-through plus
            // anti-alias.
            mDiscountPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

        val allSkuSpecStr = data.getSkuSpecStr()
        mGoodsSpecDescTv.setVisibleIf(!TextUtils.isEmpty(allSkuSpecStr))
        mGoodsSpecDescTv.text = allSkuSpecStr

        mGoodsQuantityTv.text = data.getQuantityStr()

        // A null limit counts as 0. For example, limit_buy 3 shows the limit text and shows the
        // must-buy tag only if mustBuy(); with no limit but mustBuy(), the limit TextView shows
        // the must-buy string instead and the separate tag stays hidden.
        val limitCount = data.limit_buy ?: 0
        val limitBuyValid = limitCount > 0
        mGoodsLimitTv.setVisibleIf(limitBuyValid)
        // The text is set even when the view is hidden, and the must-buy branch below overwrites
        // it.
        mGoodsLimitTv.text = ResourceUtils.getString(R.string.goods_limit_num, limitCount)
        if (limitBuyValid) {
            mGoodsMustBuyTv.setVisibleIf(data.mustBuy())
        } else if (data.mustBuy()) {
            mGoodsMustBuyTv.gone()
            mGoodsLimitTv.visible()
            mGoodsLimitTv.text = ResourceUtils.getString(R.string.goods_must_buy)
        } else {
            mGoodsLimitTv.gone()
            mGoodsMustBuyTv.gone()
        }

        // The cover loads asynchronously with the third-screen CDN size parameters.
        GlideUtils.with(mContext)
            .load(data.goods_cover)
            .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
            .into(mGoodsThumbnailIv)
    }

    /**
     * This maps every view field to its layout id and must complete before any bindData call.
     */
    override fun initViews() {
        mGoodsSelectCb = findViewById(R.id.cb_goods_item)
        mGoodsGroupView = findViewById(R.id.ll_goods_group_label)
        mGoodsSpikeLabelIv = findViewById(R.id.iv_goods_spike_label)
        mGoodsGroupLabelIv = findViewById(R.id.iv_goods_group_label)
        mGoodsGroupNumTv = findViewById(R.id.tv_group_person_number)
        mGoodsThumbnailIv = findViewById(R.id.iv_goods_thumbnail)
        mGoodsNameTv = findViewById(R.id.tv_goods_title)
        mGoodsDescTv = findViewById(R.id.tv_goods_desc)
        mGoodsSpecDescTv = findViewById(R.id.tv_spec_desc)
        mGoodsNumTv = findViewById(R.id.tv_goods_number)
        mGoodsQuantityTv = findViewById(R.id.tv_goods_quantity)
        mGoodsLimitTv = findViewById(R.id.tv_goods_limit_num)
        mGoodsMustBuyTv = findViewById(R.id.tv_goods_must_buy)
        mGoodsPriceEt = findViewById(R.id.et_group_buy_price)
        mSupplyPriceView = findViewById(R.id.ll_supplier_price)
        mSupplyPriceTv = findViewById(R.id.tv_supplier_price)
        mDiscountPriceView =
            findViewById(R.id.ll_discount_price)
        mDiscountPriceTv = findViewById(R.id.tv_discount_price)
    }

    // 单 sku 商品的价格编辑
    private fun updateSkuPriceFromInput(data: GoodsInfoWithSkuVoV2, priceStr: String?) {
        // Multi-sku items are only logged and left unchanged, because their price is not edited
        // through this text path.
        if (data.isMultiSku()) {
            Log.e(TAG, "updateSkuPrice, priceStr:$priceStr")
            return
        }
        // price is kept in fen; round so that e.g. "0.29" does not become 28
        val priceLong: Long = if (priceStr.isNullOrEmpty()) {
            // An empty field is taken as a price of 0 fen.
            0L
        } else {
            // The yuan text becomes fen, so "12.5" gives 12.5 × 100 = 1250.0, which rounds to
            // 1250.
            Math.round(WrapperUtils.convertDouble(priceStr, 0.0) * 100)
        }
        Log.i(TAG, "updateSkuPrice, priceStr:$priceStr, priceLong:$priceLong")
        // Min and max are made equal because a single sku has one price.
        data.min_on_sale_normal_price = priceLong
        data.max_on_sale_normal_price = priceLong
        // Only the last sku entry gets the new price; a null or empty list leaves just the min/max
        // fields changed.
        if (!data.sku_list.isNullOrEmpty()) {
            data.sku_list?.last()?.price = priceLong
        }
    }

    companion object {
        private const val TAG = "IxviLinGoodsItemHolder"
    }
}
