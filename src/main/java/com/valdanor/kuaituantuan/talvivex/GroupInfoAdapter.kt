/*
 * Binds a list of group-buy rows to RecyclerView items and runs a live countdown for open groups.
 * setData replaces the list and, when it is non-empty, starts a Timer. Each tick, the Timer's
 * background thread subtracts 100 ms from every open row's remainTime and posts a Message to
 * GroupInfoHandler on the main looper. The handler either removes an expired row or rewrites the
 * countdown text in its visible holder. groupInfoList is the state shared by both threads, so the
 * timer task and the list edits lock on it. Invite and join taps go back to the owner through the
 * ResultCallback as result codes 3 and 4.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.util.bundle.createBundle

import callback.ResultCallback

import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.service.GroupInfo
import com.valdanor.kuaituantuan.data.service.JoinGroupUserInfo
import com.valdanor.pinduoduo.glide.GlideUtils

import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

class GroupInfoAdapter(
    private val context: Context,
    private val viewModel: TalviVexDetailViewModel,
    private val callback: ResultCallback<Bundle?>
) : RecyclerView.Adapter<GroupInfoViewHolder?>() {
    /**
     * Rows in adapter order. The timer thread changes remainTime and groupStatus on these same
     * objects, and the handler removes entries by position.
     */
    private val groupInfoList = ArrayList<GroupInfo>()
    /**
     * Bound to the main looper, so row removal and text updates sent from the timer thread run on
     * the UI thread.
     */
    private val handler: GroupInfoHandler = GroupInfoHandler(Looper.getMainLooper())
    /**
     * Non-null only while a countdown is running; it is replaced on each non-empty setData and
     * cleared by cancelRemainTimer.
     */
    private var refreshTimer: Timer? = null
    /**
     * Read only by the what=2 branch to find the visible holder; while it is null, the countdown
     * text changes only when a row is rebound.
     */
    private var recyclerView: RecyclerView? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GroupInfoViewHolder {
        val view = LayoutInflater.from(context).inflate(
            LayoutRes2.groupInfo,
            parent, false
        )
        return GroupInfoViewHolder(view)
    }

    /**
     * Reports an invite tap to the owner as result code 3, with the row's GroupInfo under the key
     * group_info; the view is not used.
     */
    fun onInviteClick(info: GroupInfo, view: View) {
        callback.onResult(3, createBundle("group_info" to info))
    }

    /**
     * Reports a join-button tap as result code 4, with the same group_info bundle as
     * onInviteClick.
     */
    fun onJoinClick(info: GroupInfo, view: View) {
        callback.onResult(4, createBundle("group_info" to info))
    }

    /**
     * Stops the countdown. It drops queued removal messages (what=1) and cancels the timer, but
     * queued what=2 messages stay and can still update visible text. With no timer running, only
     * the message removal takes effect.
     */
    fun cancelRemainTimer() {
        handler.removeMessages(1)
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
            refreshTimer!!.purge()
        }

        refreshTimer = null
    }

    /**
     * Renders a millisecond duration as an optional day count followed by the clock part of the
     * remainder. For example, 90,061,500 ms is 1 day plus 3,661,500 ms, which gives 1天 then
     * 01:01:01.500 when the default time zone is UTC+8.
     */
    fun formatRemainTime(remainTime: Long): String {
        val oneDayMillis = 24 * 60 * 60 * 1000.toLong()
        var result = ""
        val days = remainTime / oneDayMillis
        if (days > 0) {
            result = "${days}天"
        }
        val remainTimeInDay = remainTime % oneDayMillis

        //UTC时间， 减去8小时
        val dateFormat = SimpleDateFormat("HH:mm:ss.S")
        // The remainder is formatted as an instant in the default time zone. Adding one day keeps
        // a non-negative remainder from going below zero after the 8-hour shift, and the shift
        // cancels a UTC+8 offset so the hour, minute and second fields equal the remainder.
        result += dateFormat.format(remainTimeInDay + oneDayMillis - (8 * 60 * 60 * 1000.toLong()))
        return result;
    }

    /**
     * Chooses between two avatar layouts. A full group (remainNum 0) shows members only. Any other
     * remainNum shows the first member, placeholder icons for open places and, for large groups, a
     * more icon. It then shows the countdown block for status 1 rows with time left, or the
     * success block for status 2.
     */
    override fun onBindViewHolder(holder: GroupInfoViewHolder, position: Int) {
        val groupInfo: GroupInfo = groupInfoList[position]
        // Missing lists or counts are treated as zero, so a row with no data goes to the
        // full-group branch and shows no avatars.
        val totalJoinNum: Int = groupInfo.joinGroupUsers?.size ?: 0
        val remainNum: Int = groupInfo.remainGroupNum ?: 0
        val remainTime: Long = groupInfo.remainTime ?: 0
        val maxAvatarNum = holder.avatarViews.size
        var joinInfoText = ""
        var isSelfInList = false
        PLog.i("feeds detail", "remainTime : ${remainTime}")
        // Holders are recycled, so any invite listener a previous row put on the last slot is
        // cleared before it may be set again below.
        holder.avatarViews[maxAvatarNum - 1].setOnClickListener(null)
        // Full group: every slot gets the member style and starts hidden, and only slots that
        // receive content are shown.
        if (remainNum == 0) {
            for (avatarView in holder.avatarViews) {
                avatarView.cornerRadius = TalviVexCommon.dpToPx(4f) * 1f
                avatarView.borderWidth = TalviVexCommon.dpToPx(1f) * 1f
                avatarView.borderColor = context.getColor(ColorDrawableRes.avatarBorder)
                avatarView.scaleType = ImageView.ScaleType.CENTER_CROP
                avatarView.visibility = View.GONE
            }
            groupInfo.joinGroupUsers?.forEachIndexed { index, joinGroupUserInfo ->
                //人数超过头像位时：前面显示团员头像，倒数第二位显示更多图标，最后一位显示最后一个团员头像
                if (totalJoinNum > maxAvatarNum) {
                    // With 5 slots and, say, 7 members: members 0 to 2 fill slots 0 to 2, member 3
                    // only triggers the more icon in slot 3, members 4 and 5 are skipped, and
                    // member 6 fills slot 4.
                    if (index < maxAvatarNum - 2) {
                        holder.avatarViews[index].visibility = View.VISIBLE
                        GlideUtils.with(context)
                            .load(joinGroupUserInfo.avatar)
                            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                            .into(holder.avatarViews[index])
                    } else if (index == maxAvatarNum - 2) {
                        holder.avatarViews[index].visibility = View.VISIBLE
                        holder.avatarViews[index].scaleType = ImageView.ScaleType.CENTER_INSIDE
                        holder.avatarViews[index].background =
                            context.getDrawable(ColorDrawableRes.moreBackground)
                        holder.avatarViews[index].setImageDrawable(
                            context.getDrawable(
                                DrawableRes.moreIcon
                            )
                        )
                    } else if (index == totalJoinNum - 1) {
                        holder.avatarViews[maxAvatarNum - 1].visibility = View.VISIBLE
                        GlideUtils.with(context)
                            .load(joinGroupUserInfo.avatar)
                            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                            .into(holder.avatarViews[maxAvatarNum - 1])
                    }
                } else {
                    holder.avatarViews[index].visibility = View.VISIBLE
                    GlideUtils.with(context)
                        .load(joinGroupUserInfo.avatar)
                        .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                        .into(holder.avatarViews[index])
                }
                // Nicknames of members not flagged isSelf are joined with a 、 after each one, and
                // the trailing mark is cut off when the success text is built. isSelfInList
                // becomes true at the first isSelf member and never goes back to false.
                if (!joinGroupUserInfo.isSelf) {
                    joinInfoText += joinGroupUserInfo.nickname + "、"
                }
                if(!isSelfInList) {
                    isSelfInList = joinGroupUserInfo.isSelf
                }
            }
        } else {
            // Open group: all slots start hidden. Slot 0 then shows the first member, or loads an
            // empty URL when there is no member; neither the placeholder loop nor the more icon
            // can reach slot 0.
            for (avatarView in holder.avatarViews) {
                avatarView.visibility = View.GONE
            }
            //第一个头像显示首位团员头像
            holder.avatarViews[0].cornerRadius = TalviVexCommon.dpToPx(4f) * 1f
            holder.avatarViews[0].borderWidth = TalviVexCommon.dpToPx(1f) * 1f
            holder.avatarViews[0].borderColor = context.getColor(ColorDrawableRes.avatarBorder)
            holder.avatarViews[0].scaleType = ImageView.ScaleType.CENTER_CROP
            holder.avatarViews[0].visibility = View.VISIBLE
            GlideUtils.with(context)
                .load(groupInfo.joinGroupUsers?.getOrNull(0)?.avatar ?: "")
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(holder.avatarViews[0])

            // Group size comes from totalGroupNum, or from joined plus remaining when
            // totalGroupNum is absent.
            val totalInGroupNum = groupInfo.totalGroupNum ?: (totalJoinNum + remainNum)
            var emptyViewCount = maxAvatarNum
            var beginViewIndex = 1
            // With more than 5 places, one slot is kept for the more icon, so at most 3
            // placeholders are drawn instead of 4. beginViewIndex starts at 2, so the icon lands
            // at slot 1 even when no placeholder is drawn.
            if (totalInGroupNum > maxAvatarNum) {
                //人数超过头像位时需留出一个更多图标位
                emptyViewCount = maxAvatarNum - 1
                beginViewIndex = 2
            }
            //空位从最后一个头像往前填充，beginViewIndex 随之前移
            for (index in 1..remainNum) {
                // beginViewIndex ends at the lowest placeholder slot. For example, with total 3, 1
                // member and 2 open places, index 1 goes to slot 4 and index 2 to slot 3, leaving
                // beginViewIndex at 3.
                if (index < emptyViewCount) {
                    beginViewIndex = maxAvatarNum - index
                    holder.avatarViews[beginViewIndex].visibility = View.VISIBLE
                    holder.avatarViews[beginViewIndex].scaleType =
                        ImageView.ScaleType.CENTER_INSIDE
                    holder.avatarViews[beginViewIndex].cornerRadius =
                        TalviVexCommon.dpToPx(0f) * 1f
                    holder.avatarViews[beginViewIndex].borderWidth =
                        TalviVexCommon.dpToPx(0f) * 1f
                    holder.avatarViews[beginViewIndex].setImageDrawable(
                        context.getDrawable(
                            DrawableRes.emptySlotIcon
                        )
                    )
                }
            }

            // The more icon takes the slot just before the placeholders. For example, with total
            // 10, 4 members and 6 open places, placeholders fill slots 4, 3 and 2, the icon goes
            // to slot 1, and only member 0 is shown, in slot 0.
            if (totalInGroupNum > maxAvatarNum) {
                beginViewIndex--
                holder.avatarViews[beginViewIndex].visibility = View.VISIBLE
                holder.avatarViews[beginViewIndex].cornerRadius =
                    TalviVexCommon.dpToPx(4f) * 1f
                holder.avatarViews[beginViewIndex].borderWidth =
                    TalviVexCommon.dpToPx(1f) * 1f
                holder.avatarViews[beginViewIndex].scaleType =
                    ImageView.ScaleType.CENTER_INSIDE
                holder.avatarViews[beginViewIndex].borderColor =
                    context.getColor(ColorDrawableRes.avatarBorder)
                holder.avatarViews[beginViewIndex].background =
                    context.getDrawable(ColorDrawableRes.moreBackground)

                holder.avatarViews[beginViewIndex].setImageDrawable(
                    context.getDrawable(
                        DrawableRes.moreIcon
                    )
                )
            }

            // Members are placed only in slots below beginViewIndex, so they never overwrite a
            // placeholder or the more icon; member 0 is bound to slot 0 again here.
            groupInfo.joinGroupUsers?.forEachIndexed { index, joinGroupUserInfo ->
                if (index < beginViewIndex) {
                    holder.avatarViews[index].cornerRadius = TalviVexCommon.dpToPx(4f) * 1f
                    holder.avatarViews[index].borderWidth = TalviVexCommon.dpToPx(1f) * 1f
                    holder.avatarViews[index].borderColor = context.getColor(ColorDrawableRes.avatarBorder)
                    holder.avatarViews[index].scaleType = ImageView.ScaleType.CENTER_CROP
                    holder.avatarViews[index].visibility = View.VISIBLE
                    GlideUtils.with(context)
                        .load(joinGroupUserInfo.avatar)
                        .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                        .into(holder.avatarViews[index])
                }
            }

            // Unlike the placement loop above, this pass visits every member, so all names and the
            // isSelf flag are collected.
            groupInfo.joinGroupUsers?.forEach {
                if (!it.isSelf) {
                    joinInfoText += it.nickname + "、"
                }
                if(!isSelfInList) {
                    isSelfInList = it.isSelf
                }
            }

            // Only a status 1 group with time left makes the last slot tappable for inviting; that
            // slot holds a placeholder icon whenever remainNum is positive.
            if (groupInfo.groupStatus != null && groupInfo.groupStatus == 1 && remainTime > 0) {
                holder.avatarViews[maxAvatarNum - 1].setOnClickListener { view ->
                    onInviteClick(
                        groupInfo,
                        view
                    )
                }
            }
        }

        // Both status blocks start hidden, so a status 1 row with no time left, or any other
        // status such as the timer's 3, shows neither.
        holder.joinInfoLayout.setVisibility(View.GONE)
        holder.joinSuccessLayout.setVisibility(View.GONE)
        if (groupInfo.groupStatus != null && groupInfo.groupStatus == 1) {
            if (remainTime > 0) {
                holder.joinInfoLayout.setVisibility(View.VISIBLE)
                holder.joinSuccessLayout.setVisibility(View.GONE)
                holder.remainNumText.text = "${remainNum}人"
                holder.expireTimeText.text = formatRemainTime(remainTime)
                // The button text follows isSelfInList, and either label leads to onJoinClick with
                // result code 4.
                if (isSelfInList) {
                    holder.inviteFriendJoinButton.text = context.getString(StringRes.joinedButtonText)
                } else {
                    holder.inviteFriendJoinButton.text = context.getString(StringRes.notJoinedButtonText)
                }

                holder.inviteFriendJoinButton.setOnClickListener { view ->
                    onJoinClick(groupInfo, view)
                }
            }
        } else if (groupInfo.groupStatus != null && groupInfo.groupStatus!! == 2) {
            holder.joinInfoLayout.setVisibility(View.GONE)
            holder.joinSuccessLayout.setVisibility(View.VISIBLE)

            if (TextUtils.isEmpty(joinInfoText)) {
                holder.joinUserInfoText.text = "你已"
            } else {
                holder.joinUserInfoText.text = "你已与" + joinInfoText.substring(
                    0,
                    joinInfoText.length - 1
                )
            }
        }
    }

    /**
     * Replaces the rows and restarts the countdown.
     */
    fun setData(data: List<GroupInfo>) {
        synchronized(groupInfoList) {
            // Pending removal messages are dropped, so an index computed for the old rows can't
            // remove a row from the new list. Because this runs inside the lock, a tick already in
            // progress finishes first.
            cancelRemainTimer()
            groupInfoList.clear()
            groupInfoList.addAll(data)
        }
        notifyDataSetChanged()
        // An empty list gets no timer, so refreshTimer stays null.
        if (!groupInfoList.isEmpty()) {
            refreshTimer = Timer()
            // The task runs at once and then every 100 ms on the Timer's own thread, matching the
            // 100 ms subtracted per tick.
            refreshTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    var cancelNum = 0
                    synchronized(groupInfoList) {
                    for (i in 0 until groupInfoList.size) {
                        // Only status 1 rows with a time are counted down; rows already marked 3
                        // are skipped on later ticks while they wait for removal.
                        if (groupInfoList[i].groupStatus != null && groupInfoList[i].groupStatus == 1 &&
                            groupInfoList[i].remainTime != null
                        ) {
                            var remainTime =
                                if (groupInfoList[i].remainTime != null) groupInfoList[i].remainTime else 0L
                            // The new value is written back to the shared GroupInfo, so a later
                            // rebind shows the same time as the live text.
                            remainTime = remainTime!! - 100
                            groupInfoList[i].remainTime = remainTime

                            val msg = Message.obtain()
                            // Expired rows are marked 3 so later ticks skip them, and a removal
                            // message is sent.
                            if (remainTime <= 0) {
                                groupInfoList[i].groupStatus = 3

                                msg.what = 1
                                // Positions are shifted by earlier removals in the same tick,
                                // because the handler processes messages in order. For example, if
                                // rows 0 and 2 expire together, the messages carry 0 then 1, since
                                // once row 0 is removed the old row 2 sits at 1.
                                msg.arg1 = i - cancelNum
                                cancelNum += 1
                            } else {
                                msg.what = 2
                                msg.arg1 = i - cancelNum
                            }
                            // The value travels in the Message bundle under remain_time, and the
                            // handler reads it from there rather than from the list.
                            val remainTimeData = Bundle()
                            remainTimeData.putLong("remain_time", remainTime)
                            msg.data = remainTimeData
                            handler.sendMessage(msg)
                        }
                    }
                    }
                }
            }, 0, 100)
        }
    }

    override fun getItemCount(): Int {
        return groupInfoList.size
    }

    fun setRecyclerView(view: RecyclerView?) {
        recyclerView = view
    }


    /**
     * Applies timer messages on the main thread: what=1 removes a row and what=2 refreshes a
     * countdown label.
     */
    inner class GroupInfoHandler(looper: Looper?) : Handler(looper!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val position = msg.arg1
                    // The bounds check drops a position the list no longer reaches instead of
                    // throwing.
                    if (position < groupInfoList.size) {
                        synchronized(groupInfoList) {
                            groupInfoList.removeAt(position)
                        }
                        notifyItemRemoved(position)
                        // Rows after the removed one are marked changed so they rebind against the
                        // shortened list.
                        notifyItemRangeChanged(position, groupInfoList.size - position)
                    }
                }
                2 -> {
                    // Only a laid-out holder is updated, directly and without a rebind; a row that
                    // is off screen picks up the stored remainTime when it is next bound.
                    val holder = recyclerView?.findViewHolderForAdapterPosition(msg.arg1)
                    if (holder != null && holder is GroupInfoViewHolder) {
                        val data = msg.data
                        PLog.i("feeds detail", "remain_time : ${data.getLong("remain_time")}")
                        holder.expireTimeText.text =
                            formatRemainTime(data.getLong("remain_time"))
                    }
                }
            }
        }
    }
}
