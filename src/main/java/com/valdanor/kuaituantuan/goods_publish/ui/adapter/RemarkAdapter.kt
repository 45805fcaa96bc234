/*
 * Lists a form row's remarks with their visibility labels, and lets each one be deleted through
 * its icon or edited through the "remark_edit" route. setRemarks fills the adapter's own list from
 * the caller's list. After every delete or edit the whole list goes back to the owner through
 * callback as "remark_list". An empty text returned from the editor removes the remark.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import callback.ResultCallback
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.data.bean.Remark
import com.valdanor.kuaituantuan.data.bean.VisibleGroup
import com.valdanor.kuaituantuan.goods_publish.R
import com.valdanor.router.Router

class RemarkAdapter(private val mContext: Context, val callback: ResultCallback<Bundle>) :
    RecyclerView.Adapter<SettingItemViewHolder>() {
    /**
     * Owned by the adapter. setRemarks copies into it, so changes here reach the caller's list
     * only through callback.
     */
    private val remarks: ArrayList<Remark> = ArrayList()

    override fun onBindViewHolder(holder: SettingItemViewHolder, position: Int) {
        val remark = remarks[position]
        holder.titleView.text = remark.remarkText
        // Deleting refreshes the whole list and reports the remaining remarks with result code 0.
        holder.iconView.setOnClickListener {
            // 删除
            remarks.removeAt(position)
            notifyDataSetChanged()
            callback.onResult(0, bundleOf("remark_list" to remarks))
        }
        // A missing visibleGroup counts as type 1. Type 0 maps to private, 2 to partly visible, 3
        // to partly hidden, and 1 or any other value to public.
        holder.subtitleView.text = when (remark.visibleGroup?.visibleType ?: 1) {
            2 -> {
                "部分可见"
            }
            0 -> {
                "私密"
            }
            3 -> {
                "部分不可见"
            }
            else -> {
                "公开"
            }
        }
        holder.itemView.setOnClickListener {
            // 编辑
            Router.build("remark_edit").with(
                bundleOf(
                    "REMARK_CONTENT" to remark.remarkText,
                    "REMARK_VISIBILITY" to remark.visibleGroup,
                    "callback" to WeakMainResultReceiver(object :
                        LifecycleReceiver(holder.itemView.findViewTreeLifecycleOwner()?.lifecycle) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            // An edit that comes back with empty content is treated as a delete.
                            // Otherwise the text and visibility are updated on the same Remark
                            // object and the list is reported.
                            if (TextUtils.isEmpty(resultData?.get("REMARK_CONTENT") as String?)) {
                                // 删除了备注
                                remarks.removeAt(position)
                                notifyDataSetChanged()
                                callback.onResult(0, bundleOf("remark_list" to remarks))
                            } else {
                                // 更新了备注
                                remark.remarkText = resultData?.get("REMARK_CONTENT") as String? ?: ""
                                remark.visibleGroup =
                                    resultData?.get("REMARK_VISIBILITY") as VisibleGroup
                                remarks[position] = remark
                                notifyDataSetChanged()
                                callback.onResult(0, bundleOf("remark_list" to remarks))
                            }
                        }
                    })
                )
            ).go(holder.itemView.context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingItemViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.remark_item, parent, false)
        return SettingItemViewHolder(view)
    }

    override fun getItemCount(): Int = remarks.size

    /**
     * A null argument empties the list.
     */
    fun setRemarks(remarkList: ArrayList<Remark>?) {
        remarks.clear()
        remarks.addAll(remarkList ?: emptyList())
        notifyDataSetChanged()
    }
}
