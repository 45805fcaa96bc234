/*
 * Feeds a RecyclerView list of auto-share tasks framed by two extra rows: an empty-state header at
 * position 0 and a spacer footer at the last position. Task rows map adapter position p to items[p
 * - 1]. Each row shows its creation and send times, moment counts, account kind and status. Clicks
 * on a row, its retry and cancel buttons, and the empty-state action are not handled here. Each is
 * sent through one ResultReceiver with result code 12 and an operate type. The position in that
 * bundle is already converted to an item index, which getTaskInfo accepts directly.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.content.Context
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.talvivex.R
import java.text.SimpleDateFormat
import app.adapter.holder.ContentViewHolder
import app.adapter.holder.PlaceholderViewHolder

class TaskInfoAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set through setCallback; while null, every click handler below does nothing.
     */
    private var resultReceiver: ResultReceiver? = null

    /**
     * Item indices lag adapter positions by one because of the header row.
     */
    private val items = mutableListOf<AutoTaskInfo>()
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TaskInfoViewHolder) {
            val item = items[position - 1]
            holder.nameText.text = dateFormat.format(item.createTime) + " 创建"
            holder.selectView.setOnClickListener { onPrimaryOperate(position, it) }

            // A null id list counts as zero, so the row reads "0条".
            holder.countText.text =
                ((item.momentsIdList?.size ?: 0).toString() + "条")

            holder.statusText.text = if (item.isTimerTask == true) "开启" else "关闭"

            holder.timeText.text = dateFormat.format(item.sendTime)

            holder.titleText.text = item.accountName
            // Type 0 shows the main-account label and 1 the clone label; any other value hides the
            // subtitle.
            when (item.accountType) {
                0 -> {
                    holder.subtitleText.visibility = View.VISIBLE
                    holder.subtitleText.text = "微信主号"
                }

                1 -> {
                    holder.subtitleText.visibility = View.VISIBLE
                    holder.subtitleText.text = "微信分身"
                }

                else -> {
                    holder.subtitleText.visibility = View.GONE
                    holder.subtitleText.text = ""
                }
            }

            // Status 2 is finished, 1 shows how many moments failed and adds the cancel button,
            // and 0 is pending; retry is visible in all three.
            when (item.status) {
                2 -> {
                    holder.detailText.text = "已完成"
                    holder.retryButton.visibility = View.VISIBLE
                    holder.cancelButton.visibility = View.GONE
                }

                1 -> {
                    holder.detailText.text =
                        "${item.failedMomentsIdList?.size ?: 0}条失败"
                    holder.retryButton.visibility = View.VISIBLE
                    holder.cancelButton.visibility = View.VISIBLE
                }

                0 -> {
                    // 待分享
                    holder.detailText.text = "待分享"
                    holder.retryButton.visibility = View.VISIBLE
                    holder.cancelButton.visibility = View.GONE
                }
            }
            // Listeners capture the bound position, which stays current because setTaskInfoList
            // rebinds every row.
            holder.retryButton.setOnClickListener { onSecondaryOperate(position, it) }
            holder.cancelButton.setOnClickListener { onTertiaryOperate(position, it) }
        } else if (holder is ContentViewHolder) {
            // The header row always exists, but its content is visible only when there are no
            // tasks; otherwise it is collapsed with GONE.
            if (items.size == 0) {
                holder.container.visibility = View.VISIBLE

                holder.actionButton.text =
                    AppContextHolder.getContext().getString(R.string.auto_task_empty_action)
                holder.actionButton.setOnClickListener { onFooterAction(it) }
                holder.title.text =
                    AppContextHolder.getContext().getString(R.string.auto_task_empty_tip)
            } else {
                holder.container.visibility = View.GONE
            }
        } else {
            // Only the footer type reaches this branch, so the cast holds for the view types
            // created below.
            val view = (holder as PlaceholderViewHolder).itemView
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Operate types are 1 for selecting a row, 0 for retry, 2 for cancel and 3 for the empty-state
     * action; position - 1 turns the adapter position into an item index.
     */
    private fun onPrimaryOperate(position: Int, view: View) {
        if (ClickThrottle.isWithinGap(800L)) return
        resultReceiver?.send(
            12,
            bundleOf(
                "CALLBACK_OPERATE_TYPE" to 1,
                "OPERATE_ITEM_POSITION" to position - 1
            )
        )
    }

    private fun onSecondaryOperate(position: Int, view: View) {
        if (ClickThrottle.isWithinGap(800L)) return
        resultReceiver?.send(
            12,
            bundleOf(
                "CALLBACK_OPERATE_TYPE" to 0,
                "OPERATE_ITEM_POSITION" to position - 1
            )
        )
    }

    private fun onTertiaryOperate(position: Int, view: View) {
        // Cancel uses a longer 1500 ms throttle than the other actions.
        if (ClickThrottle.isWithinGap(1500L)) return
        resultReceiver?.send(
            12,
            bundleOf(
                "CALLBACK_OPERATE_TYPE" to 2,
                "OPERATE_ITEM_POSITION" to position - 1
            )
        )
    }

    /**
     * 点击空图
     */
    private fun onFooterAction(view: View) {
        if (ClickThrottle.isWithinGap(800L)) return
        // No position is sent, since the empty-state row has no task behind it.
        resultReceiver?.send(
            12,
            bundleOf("CALLBACK_OPERATE_TYPE" to 3)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types come from getItemViewType: 0 is the header, 1 the footer and anything else a
        // task row.
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(context)
                    .inflate(
                        R.layout.empty_target_item,
                        parent,
                        false
                    )
                ContentViewHolder(view)
            }

            1 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.footer_space_layout, parent, false)
                PlaceholderViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.auto_task_info_item, parent, false)
                TaskInfoViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, three tasks give five rows: header at 0, tasks at 1 to 3 and footer at 4.
        return items.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                0
            }

            // With an empty list this is position 1, so the header and footer are the only rows.
            items.size + 1 -> {
                1
            }

            else -> {
                2
            }
        }
    }

    /**
     * Replaces the whole list and rebinds every row, which also refreshes the positions captured
     * by click listeners.
     */
    fun setTaskInfoList(autoTaskList: List<AutoTaskInfo>) {
        items.clear()
        items.addAll(autoTaskList)
        notifyDataSetChanged()
    }

    fun setCallback(callback: ResultReceiver?) {
        this.resultReceiver = callback
    }

    /**
     * Expects an item index, as sent in OPERATE_ITEM_POSITION, not an adapter position;
     * out-of-range values give null.
     */
    fun getTaskInfo(position: Int): AutoTaskInfo? {
        if (position >= items.size || position < 0) return null
        return items[position]
    }
}
