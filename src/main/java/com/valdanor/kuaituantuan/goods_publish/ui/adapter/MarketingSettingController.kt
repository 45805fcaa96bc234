/*
 * Shows on the publish screen whether group-buy marketing is set, and for group-buy the group size
 * and the range of group prices and discounts across the goods' SKUs. bind looks in
 * viewModel.marketingConfigList for a marketType 1 config that has a groupNum, hides the row
 * unless one exists and isModeOne holds, then pairs it with the first goods entry and renders it
 * through showMarketingInfo. updateMarketingConfigs changes only the status text and group panel
 * visibility from a fresh list and keeps a copy of that list. A red dot reflects an MMKV flag, and
 * a click emits EVENT_SETTING_SET_MARKETING.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.data.bean.MarketingConfigInfo
import com.valdanor.kuaituantuan.data.bean.MarketingSettingInfo
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import com.valdanor.kuaituantuan.data.service.MomentGoodsInfo
import com.valdanor.kuaituantuan.goods_publish.R
import com.valdanor.kuaituantuan.goods_publish.viewModel.PublishDataViewModel
import com.valdanor.kuaituantuan.mmkv.MMKV

import event.EventHandler
import event.KeyValue

internal class MarketingSettingController(
    private val rootView: View,
    private val viewModel: PublishDataViewModel,
    private val eventHandle: EventHandler?
) {
    private val marketingLayout: LinearLayout
    private val statusText: TextView
    private val redPoint: ImageView
    private val groupInfoLayout: LinearLayout
    private val groupPeopleNumText: TextView
    private val groupPriceText: TextView
    private val groupDiscountText: TextView
    /**
     * Copy of the last non-empty list given to updateMarketingConfigs; it is cleared and refilled
     * on each call, and cleared for a null or empty list.
     */
    private var marketingConfigs: MutableList<MarketingConfigInfo> =
        java.util.ArrayList<MarketingConfigInfo>()

    fun bind(info: MomentContentInfo?) {
        val configs: List<MarketingConfigInfo>? = viewModel.marketingConfigList.value
        var marketingConfigInfo: MarketingConfigInfo? = null
        if (configs != null) {
            // The loop does not break, so the last match wins: for configs A(type 1, groupNum 3)
            // then B(type 1, groupNum 5), B is shown.
            for (configInfo in configs) {
                if (configInfo.marketType != null && configInfo.marketType == 1 &&
                    configInfo.groupNum != null
                ) {
                    marketingConfigInfo = configInfo
                }
            }
        }
        Log.i(
            "MarketingSetting",
            "show, marketingConfigInfo:" + marketingConfigInfo + ", mode:" + viewModel.mode
        )
        if (marketingConfigInfo != null && viewModel.isModeOne) {
            rootView.visible()
            var goodsInfo: MomentGoodsInfo? = null
            // Only the first goods entry feeds the price ranges; with no goods, the price and
            // discount texts end up empty.
            if (info != null && info.goods != null) {
                goodsInfo = info.goods!!.firstOrNull()
            }
            //营销信息
            showMarketingInfo(
                MarketingSettingInfo(
                    goodsInfo,
                    marketingConfigInfo
                )
            )
            marketingLayout.setOnClickListener { v: View -> onSettingClick(this, v) }
        } else {
            rootView.gone()
        }
    }

    fun showMarketingInfo(marketingSettingInfo: MarketingSettingInfo) {
        val marketingConfigInfo: MarketingConfigInfo? = marketingSettingInfo.marketingConfigInfo
        // The red dot is refreshed on every render, whatever the config holds.
        updateRedPoint()
        if (marketingConfigInfo != null) {
            val marketType: Int? = marketingConfigInfo.marketType
            if (marketType != null && marketType == 1) {
                // operation 2 means the group-buy is switched off, so it reads as unset even
                // though groupNum is present.
                if (marketingConfigInfo.operation != null && marketingConfigInfo.operation == 2) {
                    groupInfoLayout.visibility = View.GONE
                    statusText.setText("未设置")
                    return
                }
                if (marketingConfigInfo.groupNum != null) {
                    //拼团选项
                    groupInfoLayout.visibility = View.VISIBLE
                    statusText.setText("拼团购")
                    groupPeopleNumText.setText(java.lang.String.valueOf(marketingConfigInfo.groupNum))
                    // Sentinels: lowGroupPrice and lowDiscount stay at MAX_VALUE when no SKU
                    // contributes, which the checks below use to leave the texts empty.
                    var highGroupPrice = Long.MIN_VALUE
                    var lowGroupPrice = Long.MAX_VALUE
                    var highDiscount = Long.MIN_VALUE
                    var lowDiscount = Long.MAX_VALUE
                    var groupPriceStr: String? = ""
                    var groupDiscountStr: String? = ""
                    val goodsInfo: MomentGoodsInfo? = marketingSettingInfo.goodsInfo

                    //计算拼团价格和优惠
                    if (goodsInfo?.skuList != null) {
                        for (skuInfo in requireNotNull(goodsInfo?.skuList)) {
                            // A missing or zero group price is left out of the price range and, by
                            // the check below, out of the discount range too.
                            val groupPrice: Long = skuInfo.groupPrice ?: 0
                            if (groupPrice != 0L) {
                                if (lowGroupPrice >= groupPrice) {
                                    lowGroupPrice = groupPrice
                                }
                                if (highGroupPrice <= groupPrice) {
                                    highGroupPrice = groupPrice
                                }
                            }
                            //判断拼团优惠额度
                            val skuPrice: Long = if (skuInfo.priceList != null) {
                                // The SKU's regular price is the first entry of priceList, or 0 if
                                // there is none; a 0 price gives a negative diff, which is not
                                // counted.
                                skuInfo.priceList!!.firstOrNull()?.priceAmount ?: 0
                            } else {
                                0
                            }
                            // Discount per SKU, e.g. price 1999 and group price 1500 give 499,
                            // shown as ¥4.99 after dividing by 100.
                            val diff = skuPrice - groupPrice
                            if (groupPrice != 0L && diff > 0) {
                                if (diff < lowDiscount) {
                                    lowDiscount = diff
                                }
                                if (diff > highDiscount) {
                                    highDiscount = diff
                                }
                            }
                        }
                    }
                    if (lowGroupPrice != Long.MAX_VALUE) {
                        groupPriceStr = ""
                        // A range shows the yuan sign only on the low end, e.g. low 1500 and high
                        // 2500 give "¥15.00-25.00"; equal values give just "¥15.00".
                        if (lowGroupPrice != highGroupPrice) {
                            groupPriceStr += String.format(
                                "¥%.2f",
                                (lowGroupPrice * 1.0f / 100).toBigDecimal()
                            )
                            groupPriceStr =
                                groupPriceStr + "-" + String.format(
                                    "%.2f",
                                    (highGroupPrice * 1.0f / 100).toBigDecimal()
                                )
                        } else {
                            groupPriceStr += String.format(
                                "¥%.2f",
                                (lowGroupPrice * 1.0f / 100).toBigDecimal()
                            )
                        }
                    }
                    groupPriceText.setText(groupPriceStr)
                    // groupNum was checked non-null above, so the !! holds on this path.
                    PLog.i("MarketingSetting", marketingConfigInfo.groupNum!!.toString() + "  " + groupPriceStr)

                    //设置优惠信息
                    if (lowDiscount != Long.MAX_VALUE) {
                        groupDiscountStr = ""
                        if (lowDiscount != highDiscount) {
                            groupDiscountStr += String.format(
                                "¥%.2f",
                                (lowDiscount * 1.0f / 100).toBigDecimal()
                            )
                            groupDiscountStr =
                                groupDiscountStr + "-" + String.format(
                                    "%.2f",
                                    (highDiscount * 1.0f / 100).toBigDecimal()
                                )
                        } else {
                            groupDiscountStr += String.format(
                                "¥%.2f",
                                (lowDiscount * 1.0f / 100).toBigDecimal()
                            )
                        }
                    }
                    groupDiscountText.setText(groupDiscountStr)
                    // Returns early so that the unset fallback below applies only when no
                    // group-buy config was rendered.
                    return
                }
            }
        }
        // Reached when the config is null, its marketType is not 1, or groupNum is missing.
        groupInfoLayout.visibility = View.GONE
        statusText.setText("未设置")
    }

    fun updateMarketingConfigs(marketingConfigInfos: List<MarketingConfigInfo>?) {
        if (marketingConfigInfos != null && !marketingConfigInfos.isEmpty()) {
            for (info in marketingConfigInfos) {
                // Unlike bind, the first marketType 1 config decides, because of the break below;
                // it counts as active when groupNum is set and operation is null or not 2.
                if (info.marketType != null && info.marketType == 1) {
                    if (info.groupNum != null
                        && (info.operation == null || info.operation != 2)
                    ) {
                        // Only the status and panel visibility change here; the group size, price
                        // and discount texts keep their earlier values.
                        statusText.setText("拼团购")
                        groupInfoLayout.visibility = View.VISIBLE
                    } else {
                        statusText.setText("未设置")
                        groupInfoLayout.visibility = View.GONE
                    }
                    break
                }
            }
            marketingConfigs.clear()
            marketingConfigs.addAll(marketingConfigInfos)
        } else {
            statusText.setText("未设置")
            groupInfoLayout.visibility = View.GONE
            marketingConfigs.clear()
        }
    }

    fun updateRedPoint() {
        if (MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
                .readBoolean("FIRST_MARKETING_SETTING", true)
        ) {
            redPoint.setVisibility(View.VISIBLE)
        } else {
            redPoint.setVisibility(View.GONE)
        }
    }

    init {
        marketingLayout = rootView.findViewById(R.id.marketing_setting_ll)
        statusText = rootView.findViewById(R.id.tv_status)
        groupInfoLayout = rootView.findViewById(R.id.group_info_ll)
        groupPeopleNumText = rootView.findViewById(R.id.group_people_num_tv)
        groupPriceText = rootView.findViewById(R.id.group_price_tv)
        groupDiscountText = rootView.findViewById(R.id.group_discount_tv)
        redPoint = rootView.findViewById(R.id.red_point)
    }

    private fun onSettingClick(controller: MarketingSettingController, view: View?) {
        // The click only emits the event, and nothing happens if eventHandle is null.
        controller.eventHandle?.handleEvent(KeyValue("EVENT_SETTING_SET_MARKETING", null))
    }
}
