/*
 * Binds one checkable activity row in one of two layouts, chosen by page type. The supply detail
 * page fills the footer block with title, price, auto-purchase rule, participant limit and a menu
 * holding one unbind entry. Every other page type fills the header block with title, price and a
 * bound marker. The holder changes no item state itself: row taps report with result code 1 and
 * the unbind choice with code 2, each with the row position, and checked state changes on screen
 * only when the adapter rebinds the row.
 */
package activity.list.adapter

import android.os.ResultReceiver
import android.view.View
import app.util.bundle.createBundle
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.purchase.activity.ActivityItem
import com.xm.kuaituantuan.purchase.activity.ActivityPageType
import com.valdanor.kuaituantuan.baseview.AlignType
import com.valdanor.kuaituantuan.baseview.BindingViewHolder
import com.valdanor.kuaituantuan.baseview.MoreMenuPopup
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.pinduoduo.glide.GlideUtils
import ui.binding.CheckableItemBinding

class ActivityItemViewHolder(itemView: View) :
    BindingViewHolder<CheckableItemBinding>(CheckableItemBinding.bind(itemView)) {

    private val mBinding: CheckableItemBinding = binding

    /**
     * Each branch sets the visibility of every optional view it fills, so a recycled holder does
     * not keep a block or line from its previous item.
     */
    fun bindItem(
        type: ActivityPageType,
        activityItem: ActivityItem,
        position: Int,
        receiver: ResultReceiver?
    ) {
        val isChecked = activityItem.isChecked
        mBinding.checkBox.isChecked = isChecked

        // icon
        GlideUtils.clear(mBinding.avatar)
        // The previous item's image request was cleared just above. With no thumb_url, the
        // placeholder is set as the background instead of being loaded.
        activityItem.activityInfo.thumb_url?.let { url ->
            GlideUtils.with(itemView.context)
                .load(url)
                .placeHolder(R.drawable.placeholder)
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(mBinding.avatar)
        } ?: mBinding.avatar.setBackgroundResource(R.drawable.placeholder)

        // Builds the auto-purchase rule text, which stays empty when auto_purchase_rule_dto is
        // null. A daily_schedule of 1 omits the number: daily_schedule 1 with hour 9 gives
        // 每天9:00采购, and daily_schedule 3 gives 每3天9:00采购. With both exclude flags set, ，周六周日不采购 is
        // appended.
        var rule = ""
        activityItem.activityInfo.auto_purchase_rule_dto?.apply {
            rule += "每${if (daily_schedule == 1) "" else daily_schedule}天${hour}:00采购"
            if (exclude_saturday || exclude_sunday) {
                rule += "，"
                if (exclude_saturday) rule += "周六"
                if (exclude_sunday) rule += "周日"
                rule += "不采购"
            }
        }

        if (type == ActivityPageType.SUPPLY_DETAIL_PAGE) {
            mBinding.header.container.visibility = View.GONE
            mBinding.footer.wrapper.visibility = View.VISIBLE
            val footerBinding = mBinding.footer
            footerBinding.textThree.text = activityItem.activityInfo.title
            // A null goods_min_price hides the whole left block. Otherwise the price goes through
            // formatFenToYuan and gets the U+00A5 sign.
            activityItem.activityInfo.goods_min_price?.let { price ->
                footerBinding.left.visibility = View.VISIBLE
                val priceDisplay = PriceFormatUtils.formatFenToYuan(price.toLong())
                footerBinding.textOne.text = "\u00A5$priceDisplay"
            } ?: run { footerBinding.left.visibility = View.GONE }
            // An empty rule, including the case where the rule DTO is null, hides this line.
            if (rule.isEmpty()) {
                footerBinding.textTwo.visibility = View.GONE
            } else {
                footerBinding.textTwo.visibility = View.VISIBLE
                footerBinding.textTwo.text = rule
            }
            // The count is converted with toInt(). A count of 0 shows the unlimited text, any
            // other count such as 50 is formatted into last_participate_no_max, and null hides the
            // line.
            activityItem.activityInfo.participate_no_max?.let {
                val count = it.toInt()
                footerBinding.textFour.visibility = View.VISIBLE
                val info = if (count == 0) {
                    AppContextHolder.getContext().getString(R.string.unlimited_participate_no)
                } else {
                    val format =
                        AppContextHolder.getContext().getString(R.string.last_participate_no_max)
                    String.format(format, count)
                }
                footerBinding.textFour.text = info
            } ?: run { footerBinding.textFour.visibility = View.GONE }
            // A tap for which ClickThrottle.isWithinGap(800L) returns true opens no popup, which
            // keeps repeated taps from stacking menus. The popup is aligned to the bottom of
            // footerBinding.image.
            footerBinding.right.setOnClickListener {
                if (ClickThrottle.isWithinGap(800L)) {
                    return@setOnClickListener
                }
                MoreMenuPopup(itemView.context).apply {
                    addItemWithMargin("解绑团购", 0) {
                        // Result code 2 carries the position and activity_no captured at bind
                        // time, and does nothing while the receiver is null.
                        receiver?.send(
                            2, createBundle(
                                Pair("cur_operate_item_position", position),
                                Pair(
                                    "cur_activity_no",
                                    activityItem.activityInfo.activity_no
                                ),
                            )
                        )
                    }
                }.showAligned(footerBinding.image, 100, AlignType.BOTTOM)
            }
        } else {
            mBinding.footer.wrapper.visibility = View.GONE
            mBinding.header.container.visibility = View.VISIBLE
            val headerBinding = mBinding.header
            headerBinding.priceView.text = activityItem.activityInfo.title

            // A null is_bind counts as not bound.
            headerBinding.titleView.visibility =
                if (activityItem.activityInfo.is_bind == true) View.VISIBLE else View.GONE

            activityItem.activityInfo.goods_min_price?.let { price ->
                headerBinding.iconLayout.visibility = View.VISIBLE
                val priceDisplay = PriceFormatUtils.formatFenToYuan(price.toLong())
                headerBinding.subtitleView.text = "\u00A5$priceDisplay"
            } ?: run { headerBinding.iconLayout.visibility = View.GONE }
        }

        // Reads the checkbox and sends the inverse state with code 1. The checkbox is not toggled
        // here.
        mBinding.content.setOnClickListener {
            val checked = mBinding.checkBox.isChecked
            receiver?.send(
                1, createBundle(
                    Pair("cur_operate_item_position", position),
                    Pair("cur_item_checked_status", !checked)
                )
            )
        }
    }

}
