/*
 * Shows the top follow list: each item binds a nickname, a red dot and an avatar. A tap opens that
 * user's album, or the attention page when the item has no uin. setFollowList replaces the data
 * and redraws everything, and getItemCount is the list size. onCreateViewHolder picks the holder
 * by view type, and onBindViewHolder dispatches on the holder's class. The inner item holder reads
 * the adapter's onTailClickListener, which each tap calls after navigating.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.service.TopFollowItem
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router

class TopFollowAdapter(private val viewModel: TalviVexHomeViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Called after either kind of navigation from an item tap, and passed on to openAttentionPage;
     * when it is null, nothing extra happens.
     */
    var onTailClickListener: View.OnClickListener? = null
    private val followList = ArrayList<TopFollowItem>()

    /**
     * Passes the total item count, this position and null to the footer holder's bindState.
     */
    fun bindTail(holder: FooterViewHolder, position: Int) {
        holder.bindState(
            itemCount,
            position, null,
        )
    }

    fun setFollowList(list: List<TopFollowItem>) {
        followList.clear()
        followList.addAll(list)
        notifyDataSetChanged()
    }

    fun bindFollowItem(
        holder: TopFollowAdapter.FollowItemViewHolder,
        position: Int
    ) {
        val item = followList[position]
        holder.bind(item, viewModel)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterViewHolder) {
            bindTail(holder, position)
        } else if (holder is FollowItemViewHolder) {
            bindFollowItem(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View type 1 inflates the tail layout as a FooterViewHolder; any other type gets a follow
        // item holder.
        return if (viewType == 1) {
            val view = inflater.inflate(R.layout.layout_feeds_flow_item_tail, parent, false)
            FooterViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.layout_top_follow_item, parent, false)
            FollowItemViewHolder(view)
        }
    }

    override fun getItemCount(): Int = followList.size

    /**
     * Returns 0 for every position, so onCreateViewHolder creates follow item holders for all
     * rows.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }


    /**
     * The holder is an inner class so that it can read its adapter's onTailClickListener.
     */
    inner class FollowItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nicknameView: TextView = itemView.findViewById(R.id.tv_top_follow_name)
        private val redDotView: View = itemView.findViewById(R.id.red_dot_top_follow)
        private val avatarView: ImageView = itemView.findViewById(R.id.top_follow_item_img)
        private val badgeView: TextView = itemView.findViewById(R.id.new_album_bg)

        fun bind(item: TopFollowItem, viewModel: TalviVexHomeViewModel) {
            nicknameView.text = item.nickName
            // The badge is hidden on every bind. The red dot uses INVISIBLE rather than GONE, so
            // it keeps its space and the row layout does not shift.
            badgeView.visibility = View.GONE
            if (item.hasRedPoint) {
                redDotView.visibility = View.VISIBLE
            } else {
                redDotView.visibility = View.INVISIBLE
            }

            // A null or empty avatar falls back to the default drawable; otherwise Glide loads it
            // with HALF_SCREEN CDN parameters.
            if (TextUtils.isEmpty(item.avatar)) {
                avatarView.setImageResource(R.drawable.feeds_flow_default_avatar)
            } else {
                GlideUtils.with(itemView.context)
                    .load(item.avatar)
                    .imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
                    .into(avatarView)
            }
            // The listener is assigned again on each bind, so it captures the current item.
            // TextUtils.isEmpty is true for null, so uin is non-null inside the first branch.
            itemView.setOnClickListener {
                if (!TextUtils.isEmpty(item.uin)) {
                    val uin = item.uin!!
                    // The uin goes to the view model before routing to album_main, with the uin in
                    // the bundle under the key uin.
                    viewModel.saveTopFollowRedHead(uin)
                    val bundle = Bundle().apply { putString("uin", uin) }
                    PLog.i("album uin", uin)
                    Router.build("album_main").with(bundle).go(itemView.context)
                    onTailClickListener?.onClick(itemView)

                } else {
                    ItemClickHelper.openAttentionPage(itemView, itemView.context, onTailClickListener)
                }
            }
        }
    }
}
