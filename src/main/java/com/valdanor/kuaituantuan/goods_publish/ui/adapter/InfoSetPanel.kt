/*
 * Builds and holds the rows of a product info list, keeps them in step with a
 * PublishDataViewModel, and shows them through an InfoSetAdapter in the given RecyclerView. init
 * fills the rows in a fixed order, leaves out the spec row or the freight row depending on view
 * model flags, and registers for freight template messages. Each setter finds a row by type,
 * changes it and pushes the whole list to the adapter. The adapter only exists after the first
 * show(), so changes made before then stay in the list and appear when show() creates it. Getters
 * read rows back by type and fall back to "" or "0".
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.data.bean.Remark
import com.valdanor.kuaituantuan.goods_publish.bean.CostTemplateInfo
import com.valdanor.kuaituantuan.goods_publish.viewModel.PublishDataViewModel
import com.valdanor.pinduoduo.basekit.message.MessageCenter
import com.valdanor.pinduoduo.basekit.message.MessageReceiver
import event.EventHandler

class InfoSetPanel(
    private val list: RecyclerView,
    private val viewModel: PublishDataViewModel,
    private val eventHandler: EventHandler?
) {

    // Item types: 0 name, 1 item code, 2 spec, 3 stock, 4 remarks, 5 freight template
    private val items = mutableListOf<InfoSetItem>()

    private var adapter: InfoSetAdapter? = null

    /**
     * A freight update message does not touch the rows directly; it writes a new CostTemplateInfo
     * into the view model's costTemplate. If the payload is missing, the id becomes "0" and the
     * name becomes empty.
     */
    private val receiver = MessageReceiver { message ->
        if ("onUpdateFreightTemplate" == message.name) {
            val templateId = message.payload?.optString("templateId") ?: "0"
            val templateName = message.payload?.optString("templateName") ?: ""
            viewModel.costTemplate.value = CostTemplateInfo(templateName, templateId, true, "")
        }
    }

    fun getRemarks(): List<Remark>? {
        // first throws if no type 4 row exists, and init always adds one that is never removed. A
        // null or empty remark list comes back as null.
        return items.first { it.type == 4 }.extra.let {
            val arrayList = it as ArrayList<Remark>?
            if (!arrayList.isNullOrEmpty()) {
                arrayList
            } else {
                null
            }
        }
    }

    fun getFreightTemplateId(): String {
        // Returns "0" when there is no freight row, when its extra is null, or when the id is
        // blank, for example "  ".
        return items.firstOrNull { it.type == 5 }?.let { item ->
            val info = item.extra as CostTemplateInfo?
            if (info != null && info.id.isNotBlank()) info.id else "0"
        } ?: "0"
    }

    fun registerMessageReceiver() {
        MessageCenter.getInstance().register(receiver, "onUpdateFreightTemplate")
    }

    fun setItemCode(id: String) {
        items.find { it.type == 1 }?.apply {
            content = id
            adapter?.setData(items)
        }
    }

    fun setProductName(name: String) {
        items.find { it.type == 0 }?.apply {
            content = name
            adapter?.setData(items)
        }
    }

    /**
     * The row's editability follows skuEmpty, and so does the spec row's in setSpec.
     */
    fun setStock(quantityDesc: String, skuEmpty: Boolean) {
        items.find { it.type == 3 }?.apply {
            content = quantityDesc
            isEditable = skuEmpty
            adapter?.setData(items)
        }
    }

    fun setRemarks(arrayList: List<Remark>?) {
        items.find { it.type == 4 }?.apply {
            extra = arrayList
            adapter?.setData(items)
        }
    }

    fun setSpec(specDesc: String, skuEmpty: Boolean) {
        items.find { it.type == 2 }?.apply {
            content = specDesc
            isEditable = skuEmpty
            adapter?.setData(items)
        }
    }

    fun setFreightTemplate(info: CostTemplateInfo) {
        // An empty name removes the freight row for good: nothing adds it back, so later calls
        // with a name find no type 5 row and do nothing.
        if (info.name.isEmpty()) {
            items.find { it.type == 5 }?.let {
                items.remove(it)
                adapter?.setData(items)
            }
        } else {
            items.find { it.type == 5 }?.apply {
                content = info.name
                extra = info
                adapter?.setData(items)
            }
        }
    }

    fun show() {
        // The layout manager, decoration and adapter are set up only once, so repeated show calls
        // do not stack decorations and only make the list visible.
        if (adapter == null) {
            adapter = InfoSetAdapter(viewModel, eventHandler)
            list.layoutManager = LinearLayoutManager(list.context)
            list.addItemDecoration(InfoSetItemDecoration())
            list.adapter = adapter
            adapter?.setData(items)
        }
        list.visibility = View.VISIBLE
    }

    fun toggleVisibility() {
        // INVISIBLE counts as hidden here as well as GONE, so either state leads to show().
        if (list.visibility != View.VISIBLE) {
            show()
        } else {
            hide()
        }
    }

    fun getStock(): String {
        return items.firstOrNull { it.type == 3 }?.content ?: ""
    }

    fun getSpec(): String {
        return items.firstOrNull { it.type == 2 }?.content ?: ""
    }

    fun getItemCode(): String {
        return items.firstOrNull { it.type == 1 }?.content ?: ""
    }

    fun getProductName(): String {
        return items.firstOrNull { it.type == 0 }?.content ?: ""
    }

    fun hide() {
        list.visibility = View.GONE
    }

    class InfoSetItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Leaves a 1 px gap below every row.
            outRect.set(0, 0, 0, 1)
        }
    }

    init {
        items.add(InfoSetItem(0, "名称", "请输入商品名称"))
        items.add(InfoSetItem(1, "货号", "请输入货号"))
        // The spec row is skipped only when isNoSpec holds together with isModeTwo or
        // isModeOneWithParent; getSpec then returns "".
        if (viewModel.isNoSpec && (viewModel.isModeTwo || viewModel.isModeOneWithParent)) {
            // 无需配置规格
        } else {
            items.add(InfoSetItem(2, "规格", "请输入尺码、颜色等"))
        }
        items.add(InfoSetItem(3, "库存", "不限"))
        if (viewModel.isModeOne) {
            // The freight row is added before the remarks row, so the list order does not follow
            // the numeric type order.
            items.add(InfoSetItem(5, "运费", "未选择", isEditable = false))
        }
        items.add(InfoSetItem(4, "备注", "", isEditable = false))
        registerMessageReceiver()
    }
}
