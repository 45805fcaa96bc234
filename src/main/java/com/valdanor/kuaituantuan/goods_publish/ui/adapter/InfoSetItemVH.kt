/*
 * Renders one row of the goods-publish form and keeps the bound InfoSetItem in sync with what the
 * user types or picks. bindData stores the item and tags the EditText with its type. It then
 * configures the row per type: text, number, spec, remark list or freight template.
 * afterTextChanged reads that tag to trim the input to a per-type limit and write it back into the
 * item's content. Clicks either raise events through the optional EventHandler or open routes
 * whose results update the item's extra list.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ResultCallback
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.Remark
import com.valdanor.kuaituantuan.data.bean.VisibleGroup
import com.valdanor.kuaituantuan.goods_publish.R
import com.valdanor.kuaituantuan.goods_publish.bean.CostTemplateInfo
import com.valdanor.kuaituantuan.goods_publish.viewModel.PublishDataViewModel
import com.valdanor.router.Router
import event.EventHandler
import event.KeyValue

/**
 * Row holder for one InfoSetItem; it is also the EditText's watcher, so typing writes back into
 * the bound item's content.
 */
class InfoSetItemVH(
    view: View,
    private val viewModel: PublishDataViewModel,
    private val eventHandler: EventHandler?
) : RecyclerView.ViewHolder(view), TextWatcher {
    private val rootView = view
    private val titleView = view.findViewById<TextView>(R.id.tv_title)
    /**
     * The watcher is attached once per holder. It therefore fires both for every keystroke and for
     * the setText call inside bindData.
     */
    private val editText = view.findViewById<EditText>(R.id.et_content).apply {
        addTextChangedListener(this@InfoSetItemVH)
    }
    private val actionView = view.findViewById<TextView>(R.id.tv_action)
    private val arrowIcon = view.findViewById<ImageView>(R.id.iv_arrow_icon)
    private val rvContainer = view.findViewById<RecyclerView>(R.id.rv_container)

    /**
     * Read only in afterTextChanged, after the tag check. Before the first bind the tag is null,
     * so the watcher returns before touching this uninitialised property.
     */
    private lateinit var currentDataItem: InfoSetItem

    fun bindData(data: InfoSetItem) {
        currentDataItem = data
        titleView.text = data.name
        editText.hint = data.hint
        // The tag and currentDataItem must be set before setText. The setText call fires
        // afterTextChanged, which would otherwise trim and store the text under the previous
        // item's type.
        editText.tag = data.type
        editText.setText(data.content)
        // Focusability carries isEditable to later code. Type 3 shows the arrow and
        // onEditFieldClick raises its event only when the field is not focusable.
        editText.isFocusable = data.isEditable
        editText.isFocusableInTouchMode = data.isEditable
        // Holders are recycled, so each branch resets the visibility of the edit field, action
        // text, arrow and list that an earlier binding may have changed.
        when (data.type) {
            2 -> {
                // 规格
                rootView.setOnClickListener(null)
                editText.visibility = View.VISIBLE
                rvContainer.visibility = View.GONE
                actionView.visibility = View.VISIBLE
                actionView.text = "添加更多规格"
                arrowIcon.visibility = View.GONE
                actionView.setTextColor(Color.parseColor("#07C160"))
                actionView.setOnClickListener { onSpecEditClick(this, it) }
            }
            3 -> {
                // 数字输入
                actionView.visibility = View.GONE
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                editText.visibility = View.VISIBLE
                rvContainer.visibility = View.GONE
                if (!editText.isFocusable) {
                    arrowIcon.visibility = View.VISIBLE
                } else {
                    arrowIcon.visibility = View.GONE
                }
                editText.setOnClickListener {
                    onEditFieldClick(this, it)
                }
            }
            4 -> {
                // 带添加按钮的备注列表
                editText.visibility = View.INVISIBLE
                actionView.visibility = View.VISIBLE
                rvContainer.visibility = View.VISIBLE
                actionView.text = "添加备注"
                arrowIcon.visibility = View.GONE
                actionView.setTextColor(Color.parseColor("#07C160"))
                // One listener serves both the whole row and the action text, so tapping either
                // opens the remark editor.
                val listener = View.OnClickListener { onRemarkAddClick(data, this, it) }
                rootView.setOnClickListener(listener)
                actionView.setOnClickListener(listener)
                rvContainer.layoutManager =
                    LinearLayoutManager(rvContainer.context, RecyclerView.VERTICAL, false)
                // The adapter keeps its own copy of the remarks. This callback copies its
                // "remark_list" back into data.extra after each delete or edit, creating the list
                // if extra is null.
                rvContainer.adapter =
                    RemarkAdapter(rvContainer.context, ResultCallback { resultCode, result ->
                        if (data.extra == null) {
                            data.extra = arrayListOf<Remark>()
                        }
                        val list = data.extra as ArrayList<Remark>
                        list.clear()
                        list.addAll(result?.get("remark_list") as Collection<Remark>? ?: emptyList())
                    })
                (rvContainer.adapter as RemarkAdapter).setRemarks(data.extra as ArrayList<Remark>?)
            }
            5 -> {
                // 运费模板
                rootView.setOnClickListener(null)
                editText.visibility = View.VISIBLE
                rvContainer.visibility = View.GONE
                actionView.visibility = View.VISIBLE
                arrowIcon.visibility = View.GONE
                actionView.text =
                    if (data.content.isNotBlank()) "查看模板" else "添加运费"
                actionView.setTextColor(Color.parseColor("#07C160"))
                val templateInfo = data.extra as CostTemplateInfo?;
                val templateId = templateInfo?.id;
                val isTemplateOwner = templateInfo?.isTemplateOwner;
                // isTemplateOwner is false only when extra is a non-null CostTemplateInfo, so this
                // cast runs only then. In every other case targetUin is empty.
                val targetUin = if (isTemplateOwner == false) (data.extra as CostTemplateInfo).uin else ""
                actionView.setOnClickListener {
                    onFreightTemplateClick(templateId, isTemplateOwner,targetUin, this, it)
                }
            }
            else -> {
                // 普通文本输入
                actionView.visibility = View.GONE
                editText.inputType = InputType.TYPE_CLASS_TEXT
                editText.visibility = View.VISIBLE
                arrowIcon.visibility = View.GONE
                rvContainer.visibility = View.GONE
                rootView.setOnClickListener(null)
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSpecEditClick(vh: InfoSetItemVH, it: View) {
        eventHandler?.handleEvent(KeyValue("EVENT_EDIT_SPEC_CLICK", vh.editText.text))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFreightTemplateClick(templateId: String?,isTemplateOwner:Boolean?,targetUin:String?, vh: InfoSetItemVH, it: View) {
        // A missing, blank or "0" id opens the template list in select mode. Otherwise the current
        // template opens, with target_uin added only when the user is known not to own it. For
        // example, id "12" with owner false gets target_uin appended.
        if (templateId.isNullOrBlank() || templateId == "0") {
            Router.build("/wsa_freight_template_list.html?is_select=1").go(vh.actionView.context)
        } else {
            if (isTemplateOwner == false) {
                Router.build("/wsa_freight_template_current.html?template_id=${templateId}&target_uin=${targetUin}").go(vh.actionView.context)
            } else {
                Router.build("/wsa_freight_template_current.html?template_id=${templateId}").go(vh.actionView.context)
            }
        }
    }

    /**
     * 点击 添加备注
     */
    private fun onRemarkAddClick(data: InfoSetItem, vh: InfoSetItemVH, it: View) {
        // Stops at five remarks: with five in extra the toast shows and no editor opens. A null
        // extra counts as empty.
        if (data.extra != null && (data.extra as List<Remark>).size >= 5) {
            ToastUtils.showToastMessage("最多添加5条备注")
            return
        }
        // The lifecycle is null when the row has no lifecycle owner in its view tree. It is handed
        // as-is to the receiver.
        val lifecycle = vh.rootView.findViewTreeLifecycleOwner()?.lifecycle
        val bundle = bundleOf(
            "callback" to WeakMainResultReceiver(
                object : LifecycleReceiver(lifecycle) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        // Only a non-empty REMARK_CONTENT adds a remark, so closing the editor
                        // without text leaves the list unchanged. The new list is then copied into
                        // the adapter.
                        if (!TextUtils.isEmpty(resultData?.get("REMARK_CONTENT") as String?)) {
                            // 编辑添加了备注
                            if (data.extra == null) {
                                data.extra = arrayListOf<Remark>()
                            }
                            (data.extra as ArrayList<Remark>).add(
                                Remark(
                                    resultData?.get("REMARK_CONTENT") as String?,
                                    resultData?.get("REMARK_VISIBILITY") as VisibleGroup?
                                )
                            )
                            (rvContainer.adapter as RemarkAdapter).setRemarks(data.extra as ArrayList<Remark>?)
                        }
                    }
                })
        )
        // Opens the editor with FLAG_ACTIVITY_SINGLE_TOP. The result comes back through the
        // receiver placed under "callback" in the bundle.
        Router.build("remark_edit")
            .with(bundle)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .go(vh.actionView.context)
    }

    private fun onEditFieldClick(vh: InfoSetItemVH, it: View) {
        // Raises the same event key as the spec action, carrying the current text, but only for
        // non-focusable fields.
        if (!(vh).editText.isFocusable) {
            eventHandler?.handleEvent(KeyValue("EVENT_EDIT_SPEC_CLICK", vh.editText.text))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, count: Int, before: Int) {

    }

    override fun afterTextChanged(edit: Editable) {
        // A non-Int tag makes the method return without writing anything.
        val type: Int = editText.tag as? Int ?: return
        val dataItem = currentDataItem
        // Limits by type: 0 allows 30 characters, 1 allows 16, 2 allows 20 when editable, 3 and 4
        // allow 50. Type 5 and non-editable type 2 are stored untrimmed, and unknown types store
        // an empty string.
        dataItem.content = when (type) {
            0 -> {
                limitInput(edit, 30)
            }
            1 -> {
                limitInput(edit, 16)
            }
            2 -> {
                if (dataItem.isEditable) {
                    limitInput(edit, 20, "${dataItem.name}")
                } else {
                    edit.toString()
                }
            }
            3 -> {
                limitInput(edit, 50)
            }
            4 -> {
                limitInput(edit, 50)
            }
            5 -> {
                edit.toString()
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Example: 33 characters with limit 30 and an empty prefix shows "最多输入30字符", deletes
     * characters 30 to 32 and returns the first 30. Type 2 prefixes the item's name to the
     * message.
     */
    private fun limitInput(editable: Editable, maxLength: Int, prefix: String? = ""): String {
        if (editable.length > maxLength) {
            ToastUtils.showToastMessage(
                String.format("%s最多输入%s字符", prefix, maxLength)
            )
            // Editing the Editable inside afterTextChanged calls afterTextChanged again. The
            // second pass sees length 30, which is not above the limit, so it only stores the
            // text.
            editable.delete(maxLength, editable.length)
        }
        return editable.toString()
    }
}
