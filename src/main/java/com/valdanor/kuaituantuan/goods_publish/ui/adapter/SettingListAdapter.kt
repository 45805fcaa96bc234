/*
 * Shows a list of SettingItem rows whose type field is also the view type: type 4 is the quick
 * price-raise panel (PriceSettingViewHolder) and every other type is a generic row
 * (FenveToItemHolder). Taps are turned into KeyValue events for eventHandler. Tapping a type 2 row
 * opens a visible-group page and registers messageReceiver, which turns the page's reply into a
 * visible-group event. updateQuickPriceSetting rebuilds changePriceItems from a RaisePrice list
 * and emits the selected price, but only while a type 4 row exists and pricesPending is set.
 * pricesPending is cleared after each rebuild and set again by the edit button.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.data.bean.VisibleGroup
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.bean.VisibilityForH5
import com.valdanor.kuaituantuan.raise_price.ChangePriceItem
import com.valdanor.kuaituantuan.raise_price.RaisePrice
import com.valdanor.pinduoduo.basekit.message.Message0
import com.valdanor.pinduoduo.basekit.message.MessageCenter
import com.valdanor.pinduoduo.basekit.message.MessageReceiver
import com.valdanor.router.Router
import event.EventHandler
import event.KeyValue

class SettingListAdapter(private val eventHandler: EventHandler?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the click handlers and defaultPrice. defaultPrice is shared by every instance, is
     * reset by each constructor, and is replaced when a price result arrives with
     * CHANGE_PRICE_TYPE 1.
     */
    companion object {

        /**
         * 快速涨价的前置默认价格
         */
        var defaultPrice = RaisePrice(-1L, 0)

        /**
         * Switching the price type drops any earlier pick: the row gets RaisePrice(0L, 1) at index
         * 0, only the first changePriceItems entry stays checked, and the whole list is rebound
         * before the event is sent.
         */
        private fun onPriceCheckedClick(item: SettingItem, priceOption: Pair<CheckBox, Int>, adapter: SettingListAdapter, view: View) {
            item.priceType = priceOption.second
            val price = RaisePrice(0L, 1)
            item.currentPriceAddIndex = 0
            item.extra = price
            adapter.changePriceItems.forEachIndexed { index, changePriceItem ->
                changePriceItem.isChecked = index == 0
            }
            adapter.notifyDataSetChanged()

            adapter.eventHandler?.handleEvent(KeyValue("EVENT_SETTING_ADD_PRICE", item))
        }

        private fun onQuickPriceRemoveClick(adapter: SettingListAdapter, view: View) {
            adapter.removeQuickPriceSetting()
        }

        /**
         * Setting pricesPending lets the next updateQuickPriceSetting call rebuild the options
         * after the change-price page has been visited.
         */
        private fun onChangePriceClick(holder: PriceSettingViewHolder, adapter: SettingListAdapter, view: View) {
            Router.build("normal_change_price_page").go(holder.editView.context)
            adapter.pricesPending = true
        }

        /**
         * Rows of type 3, 1 and 5 only forward an event, and any other type does nothing; type 4
         * rows never reach here because they use PriceSettingViewHolder.
         */
        private fun onItemClick(item: SettingItem, adapter: SettingListAdapter, holder: FenveToItemHolder, view: View) {
            when (item.type) {
                3 -> {
                    adapter.eventHandler?.handleEvent(KeyValue("EVENT_SETTING_GOODS_INFO_CLICK", item))
                }
                2 -> {
                    // 跳转页面
                    val params = Uri.parse("wsa_visible_group.html")
                    // Requires item.extra to be a VisibleGroup. members is the toString of the id
                    // list converted to Long, and it becomes the text "null" when visibleGroupList
                    // is null.
                    val fullLink = params.buildUpon()
                        .appendQueryParameter("type", (item.extra as VisibleGroup).visibleType.toString())
                        .appendQueryParameter("members", (item.extra as VisibleGroup).visibleGroupList?.map { it.toLong() }.toString())
                        .toString()
                    Router.build(fullLink).go(holder.itemView.context)
                    // Registered after each navigation; the receiver unregisters itself on the
                    // first ON_VISIBLE_GROUP_CHANGE it gets.
                    MessageCenter.getInstance().register(adapter.messageReceiver, "ON_VISIBLE_GROUP_CHANGE")
                }
                1 -> {

                    adapter.eventHandler?.handleEvent(KeyValue("EVENT_SETTING_PRICE_CLICK", item))

                }
                5 -> {
                    adapter.eventHandler?.handleEvent(KeyValue("EVENT_SETTING_SET_WATERMARK", item))
                }
            }
        }


    }

    /**
     * Stays null until onAttachedToRecyclerView finds a lifecycle owner; it is handed to the
     * LifecycleReceiver built in bindQuickPriceVH.
     */
    private var lifecycle: Lifecycle? = null

    init {
        // 每次创建时重置默认价格
        defaultPrice = RaisePrice(-1L, 0)
    }

    /**
     * Display order and view types both come from this list; setData appends to it and
     * removeQuickPriceSetting deletes from it.
     */
    val items = mutableListOf<SettingItem>()

    /**
     * A copy of the last list given to updateQuickPriceSetting.
     */
    val quickPrices = arrayListOf<RaisePrice>()

    /**
     * After a rebuild it holds the RaisePrice(0L, 1) entry at index 0, then each quick price at
     * its own index + 1, then a defaultPrice entry last.
     */
    var changePriceItems = mutableListOf<ChangePriceItem>()

    private val priceViews = arrayListOf<Pair<TextView, RaisePrice>>()

    /**
     * Starts true, so the first updateQuickPriceSetting call after a type 4 row is added does the
     * rebuild.
     */
    var pricesPending = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FenveToItemHolder) {
            bindItemVH(holder, position)
        } else if (holder is PriceSettingViewHolder) {
            bindQuickPriceVH(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only view type 4 gets the price-settings layout; every other type shares the generic row
        // layout.
        return if (viewType == 4) {
            val view = LayoutInflater.from(parent.context)
                .inflate(FenveToLayouts.price_settings, parent, false)
            val vh = PriceSettingViewHolder(view)
            vh
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(FenveToLayouts.setting_set_item, parent, false)
            val vh = FenveToItemHolder(view)
            vh
        }

    }

    private fun bindQuickPriceVH(
        holder: PriceSettingViewHolder,
        position: Int
    ) {
        val item = items[position]
        // The two checkboxes stand for price types 0 and 2, and each one's checked state mirrors
        // item.priceType.
        listOf(
            holder.priceType0CheckBox to 0,
            holder.priceType2CheckBox to 2
        ).forEach { (priceCheckBox, priceIndex) ->
            priceCheckBox.isChecked = item.priceType == priceIndex
            priceCheckBox.setOnClickListener {
                onPriceCheckedClick(item, priceCheckBox to priceIndex, this@SettingListAdapter, it)
            }
        }

        // A new ChangePriceAdapter is created on every bind, seeded with the defaultPrice current
        // at that moment.
        val changePriceAdapter = ChangePriceAdapter(holder.changePriceList.context, defaultPrice)
        changePriceAdapter.resultReceiver = (
            WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    // Only result code 6 with data is handled. When CHANGE_PRICE_TYPE is 1 the
                    // shared defaultPrice changes too, so later binds and the last entry of the
                    // next rebuild use the new price.
                    if (resultCode == 6 && resultData != null) {
                        val price = resultData.getSerializable("KEY_CHECKED_CHANGE_PRICE") as RaisePrice
                        val index = resultData.getInt("KEY_CHECKED_CHANGE_PRICE_INDEX", 0)
                        val changePriceType = resultData.getInt("CHANGE_PRICE_TYPE", 2)
                        if (changePriceType == 1) {
                            defaultPrice = price
                        }
                        item.extra = price
                        item.currentPriceAddIndex = index
                        eventHandler?.handleEvent(KeyValue("EVENT_SETTING_ADD_PRICE", item))
                    }
                }
            })
        )
        // Lays the price options out three per row.
        holder.changePriceList.layoutManager =
            GridLayoutManager(holder.changePriceList.context, 3)
        holder.changePriceList.adapter = changePriceAdapter
        changePriceAdapter.setItems(changePriceItems)
        holder.closeView.setOnClickListener { onQuickPriceRemoveClick(this@SettingListAdapter, it) }

        holder.editView.setOnClickListener { onChangePriceClick(holder, this@SettingListAdapter, it) }
    }

    fun setData(inputData: List<SettingItem>) {
        // Appends rather than replaces; an empty list triggers no refresh.
        if (inputData.isNotEmpty()) {
            items.addAll(inputData)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    private fun bindItemVH(
        holder: FenveToItemHolder,
        position: Int
    ) {
        val item = items[position]
        holder.bind(item)
        holder.itemView.setOnClickListener { onItemClick(item, this@SettingListAdapter, holder, it) }
    }

    /***
     * 是否设置了快速涨价
     */
    fun hasQuickPriceSetting(): Boolean {
        for (it in items) {
            if (it.type == 4) {
                return true
            }
        }
        return false
    }

    /***
     * 移除快速涨价设置
     */
    fun removeQuickPriceSetting() {
        // Removes every type 4 row, not just the first.
        items.removeAll {
            it.type == 4
        }
        notifyDataSetChanged()
    }

    fun updateQuickPriceSetting(list: List<RaisePrice>) {
        // Returns without doing anything unless a type 4 row is present and a rebuild is pending.
        if (!hasQuickPriceSetting() || !pricesPending) return

        quickPrices.clear()
        quickPrices.addAll(list)
        changePriceItems.clear()
        //只有在PriceSettingViewHolder显示之后再更新列表
        var existingType = 0
        // If several type 4 rows exist, the last one's priceType wins.
        items.forEach {
            if (it.type == 4) {
                existingType = it.priceType
            }
        }

        var selectedValueType = -1
        var priceIndex = -1
        // Only the first entry with isDefault true is treated as the default, because priceIndex
        // and selectedValueType are then no longer -1. Its valueType is folded to 2 or 0, and it
        // is created checked only when that value equals existingType.
        quickPrices.forEachIndexed { index, raisePrice ->
            //单选
            if (raisePrice.isDefault == true && priceIndex == -1 && selectedValueType == -1) {
                val valueType = if (raisePrice.valueType == 2)
                    2
                else
                    0
                selectedValueType = valueType

                //上一次选中非默认的价格
                if (existingType != valueType) {
                    changePriceItems.add(ChangePriceItem(raisePrice, 0))
                } else {
                    changePriceItems.add(ChangePriceItem(raisePrice, 0, true))
                }
                priceIndex = index
            } else {
                changePriceItems.add(ChangePriceItem(raisePrice, 0))
            }
        }
        //单选
        if (priceIndex != -1 && selectedValueType == existingType) {
            changePriceItems.add(
                0,
                ChangePriceItem(RaisePrice(0L, 1), 2)
            )
        } else {
            changePriceItems.add(
                0,
                ChangePriceItem(RaisePrice(0L, 1), 2, true)
            )
        }
        //不进入队列其他判断效果
        changePriceItems.add(ChangePriceItem(defaultPrice, 1))
        // Later calls are ignored from here until onChangePriceClick sets the flag again.
        pricesPending = false
        //选中快速涨价
        PLog.i("updateQuickPriceSetting", "defaultIndex = $priceIndex")
        items.forEach {
            if (it.type == 4) {
                PLog.i("updateQuickPriceSetting", "priceType : ${it.priceType}")
                // The + 1 accounts for the leading entry, so in the example above index 2 selects
                // B. The event carries a copy with the chosen price, while the row's own extra is
                // left as it was.
                if (priceIndex != -1 && existingType == selectedValueType) {
                    it.currentPriceAddIndex = priceIndex + 1
                    eventHandler?.handleEvent(
                        KeyValue(
                            "EVENT_SETTING_ADD_PRICE",
                            it.copy(
                                extra = changePriceItems[it.currentPriceAddIndex]
                                    .changePrice
                            )
                        )
                    )
                } else {
                    it.currentPriceAddIndex = 0
                    eventHandler?.handleEvent(
                        KeyValue(
                            "EVENT_SETTING_ADD_PRICE",
                            it.copy(extra = RaisePrice(0L, 1))
                        )
                    )
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Stays null if the view tree has no lifecycle owner.
        lifecycle = recyclerView.findViewTreeLifecycleOwner()?.lifecycle
    }

    /**
     * Receives the visible-group page's reply. Because it unregisters on the first matching
     * message, each tap on the row must register it again.
     */
    private val messageReceiver = object : MessageReceiver {
        override fun onReceive(message: Message0) {
            if ("ON_VISIBLE_GROUP_CHANGE" == message.name) {
                MessageCenter.getInstance().unregister(this)

                // A visibleType below 2 sends only the type. Otherwise selectedList is parsed as a
                // JSON array of VisibilityForH5, and its ids and names are passed in the same
                // order.
                if (message.payload.getInt("visibleType") < 2) {
                    eventHandler?.handleEvent(
                        KeyValue(
                            "EVENT_SETTING_VISIBLE_GROUP",
                            VisibleGroup(visibleType = message.payload.getInt("visibleType"))
                        )
                    )

                } else {
                    val list: List<VisibilityForH5> =
                        Gson().fromJson(
                            message.payload.getString("selectedList"),
                            object : TypeToken<List<VisibilityForH5>>() {}.type
                        )

                    eventHandler?.handleEvent(
                        KeyValue(
                            "EVENT_SETTING_VISIBLE_GROUP",
                            VisibleGroup(list.map { it.id }, message.payload.getInt("visibleType"), list.map { it.name })
                        )
                    )
                }
            }
        }
    }
}
