/*
 * Builds and drives a settings list: a fixed set of SettingItem rows for price, watermark,
 * visibility and goods info is handed once to SettingListAdapter by initList. The update methods
 * then find rows by their type code, rewrite title, status, amounts or extra in place, and ask the
 * adapter to redraw everything. initList must run before updateRaisePrices and resetAdapter,
 * because both cast the attached adapter and fail when none is set. The watermark row's
 * WatermarkGroup extra holds the current watermark state, which findWatermarkGroup reads back.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.data.bean.VisibleGroup
import com.valdanor.kuaituantuan.data.bean.WatermarkGroup
import com.valdanor.kuaituantuan.goods_publish.FenveToDrawables
import com.valdanor.kuaituantuan.goods_publish.bean.EnumVisibleGroup
import com.valdanor.kuaituantuan.goods_publish.ui.widget.PriceTypeEnum
import com.valdanor.kuaituantuan.raise_price.RaisePrice
import event.EventHandler
import app.util.CommonUtils2

class SettingListController(list: RecyclerView, enablePriceSetting: Boolean, eventHandle: EventHandler?) {
    private val eventHandler = eventHandle
    var recyclerView = list
    /**
     * Row order here is display order; the price row exists only when enablePriceSetting is true,
     * so the update methods match rows by type code, never by position.
     */
    private val settingItems = listOfNotNull(
        if (enablePriceSetting) SettingItem(
            iconId = FenveToDrawables.iconPrice,
            title = "设置价格",
            status = "未设置",
            type = 1 // 价格设置
        ) else null,
        SettingItem(
            iconId = FenveToDrawables.iconWatermark,
            title = "添加水印",
            status = "未添加",
            type = 5, // 水印
            extra = WatermarkGroup()
        ),
        SettingItem(
            iconId = FenveToDrawables.iconVisible,
            title = "谁可以看",
            status = "粉丝可见(默认)",
            type = 2, // 可见范围
            extra = 0
        ),
        SettingItem(
            iconId = FenveToDrawables.iconGoodsInfo,
            title = "商品信息",
            type = 3 // 商品信息
        )
    )

    /**
     * Returns an empty string for no amounts, so callers can use isBlank to mean not set; for
     * example [1500, 900, 1500] folds to min 900 and max 1500 and yields a "¥ min-max" range.
     */
    private fun formatPriceRange(amounts: List<Long>): String {
        return when (amounts.size) {
            0 -> ""
            1 -> "¥ " + CommonUtils2.centToYuan(amounts[0])
            else -> {
                val min = Long.MAX_VALUE
                val max = Long.MIN_VALUE
                val (minPrice, maxPrice) = amounts.fold(Pair(min, max), { acc, i ->
                    Pair(if (i < acc.first) i else acc.first, if (i > acc.second) i else acc.second)
                })
                // Amounts that are all equal, such as [500, 500], collapse to a single price
                // instead of a range.
                if (minPrice == maxPrice) "¥ " + CommonUtils2.centToYuan(minPrice)
                else "¥ " + CommonUtils2.centToYuan(minPrice) + "-" + CommonUtils2.centToYuan(maxPrice)
            }
        }
    }

    fun initList() {
        setupAdapter(settingItems)
    }

    private fun setupAdapter(items: List<SettingItem>) {
        // Returns early once an adapter is attached, so repeated initList calls keep the existing
        // adapter and its state.
        if (recyclerView.adapter != null) return
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = SettingListAdapter(eventHandler)
        adapter.setData(items)
        recyclerView.adapter = adapter
    }

    /**
     * Amount and cost fields hold a value only when exactly one entry is given; otherwise they are
     * set to -1 and only the formatted range text carries the prices.
     */
    fun updatePrice(type: Int, amounts: List<Long>, costs: List<Long>) {
        settingItems.forEach {
            if (it.type == 1) {
                it.priceType = type
                if (amounts.size == 1) {
                    it.priceAmount = amounts[0]
                } else {
                    it.priceAmount = -1L
                }
                if (costs.size == 1) {
                    it.costAmount = costs[0]
                } else {
                    it.costAmount = -1L
                }
                it.content = formatPriceRange(amounts)
                it.subContent = formatPriceRange(costs)
                // The status is empty only when both the order price and the cost are set; a
                // missing order price outranks a missing cost.
                it.status = when {
                    it.content.isBlank() -> if (it.subContent.isBlank()) {
                        "未设置"
                    } else {
                        "下单价未设置"
                    }
                    it.subContent.isBlank() -> "成本价未设置"
                    else -> ""
                }
                if (it.content.isNotBlank()) {
                    // The title is replaced only when an order price exists; if several enum
                    // entries share the type, the last one wins.
                    PriceTypeEnum.values().filter { that ->
                        val matchesType = that.type == type
                        matchesType
                    }.forEach{that ->
                        it.title = that.text
                    }
                }
                notifyItemsChanged()
            }

            if (it.type == 4) {
                it.priceType = type
                notifyItemsChanged()
            }
        }
    }

    /**
     * Passes the list straight to the adapter instead of a SettingItem, and depends on initList
     * having attached a SettingListAdapter.
     */
    fun updateRaisePrices(priceList: List<RaisePrice>) {
        val adapter = recyclerView.adapter as SettingListAdapter
        adapter.updateQuickPriceSetting(priceList)
    }

    fun updateVisibleGroup(visibleGroup: VisibleGroup) {
        settingItems.forEach {
            if (it.type == 2) {
                EnumVisibleGroup.values().filter { that ->
                    that.visibleType == visibleGroup.visibleType
                }.forEach { that ->
                    it.title = that.title
                    // Group visibility, type 2 or higher, shows the chosen names, so ["A", "B"]
                    // becomes "A, B"; null names give an empty status. Lower types use the enum's
                    // description.
                    it.status = if (visibleGroup.visibleType >= 2) {
                        // 去掉列表 toString 结果首尾的方括号
                        visibleGroup.visibleGroupNames?.toString()?.let { value ->
                            value.substring(1, value.length - 1)
                        } ?: ""
                    } else {
                        that.desc
                    }

                    // Nothing here changes, not even extra, when no EnumVisibleGroup entry matches
                    // the incoming type.
                    it.extra = visibleGroup
                    notifyItemsChanged()
                }
            }
        }
    }

    fun updateWatermark(watermarkInfo: WatermarkGroup) {
        settingItems.forEach {
            if (it.type == 5) {
                (it.extra as WatermarkGroup).watermarkType = watermarkInfo.watermarkType
              (it.extra as WatermarkGroup).watermarkList = watermarkInfo.watermarkList
                // For example, type 1 with three watermarks gives the "added 3" status; type 0
                // with a list gives the default-set status; any other case reads as not added.
                when (watermarkInfo.watermarkType) {
                    0 -> if (watermarkInfo.watermarkList == null) {
                        "未添加"
                    } else {
                        "已设置默认"
                    }
                    1 -> if (watermarkInfo.watermarkList != null) "已添加${watermarkInfo.watermarkList?.size ?: 0}个" else "未添加"
                    else -> "未添加"
                }.let { value ->
                    it.status = value
                }
                notifyItemsChanged()
            }
        }
    }

    /**
     * Redraws every row, not just the changed one, and does nothing before an adapter is attached.
     */
    fun notifyItemsChanged() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Reads the watermark row's extra, which updateWatermark mutates in place.
     */
    fun findWatermarkGroup(): WatermarkGroup {
        return settingItems.find { it.type == 5 }?.run {
            // Only type 1 returns the stored group itself, list included.
            if ((this.extra  as WatermarkGroup).watermarkType == 1) {
                (this.extra  as WatermarkGroup)
            } else {
                // Other types return a fresh group built from the type alone, without the stored
                // list.
                WatermarkGroup((this.extra  as WatermarkGroup).watermarkType)
            }
        } ?: WatermarkGroup()
    }

    /**
     * Undoes updateRaisePrices by removing the quick price section from the adapter.
     */
    fun resetAdapter() {
        (recyclerView.adapter as SettingListAdapter).removeQuickPriceSetting()
    }
}
