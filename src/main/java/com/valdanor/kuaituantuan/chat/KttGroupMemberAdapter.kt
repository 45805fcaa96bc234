/*
 * Shows a group's members in a RecyclerView in one of two modes. When addAdmin is true it is a
 * checkbox picker of plain members; otherwise it is a list with role tags and silence or unsilence
 * controls. Selection state lives on each member object, and every toggle refreshes rightTv's
 * label and enabled state. Silence and removal requests run on GlobalScope with the IO dispatcher
 * through the lazily created netApi. A successful silence change edits the member and redraws,
 * while a successful removal only posts a RefreshGroupEvent and leaves memberList untouched.
 */
package com.valdanor.kuaituantuan.chat

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api2.KttChatApi
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import bus.LiveDataBus
import com.valdanor.im.base.UiHandler
import com.valdanor.im.chatapi.model.event.RefreshGroupEvent
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.popup.SmartPopupWindow
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.GroupMemberSilenceReq
import com.valdanor.kuaituantuan.data.service.KickOutGroupMemberReq
import com.valdanor.kuaituantuan.data.service.KttGroupInfo
import com.valdanor.kuaituantuan.data.service.KttGroupMember
import com.valdanor.pinduoduo.glide.GlideUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** 显示群成员列表的适配器 */
internal class KttGroupMemberAdapter(
    private val groupId: String,
    val addAdmin: Boolean,
    val rightTv: TextView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list, replaced wholesale by setData; getSelectedMembers and updateSelectedCount read
     * the selected flags stored on these same objects.
     */
    val memberList = mutableListOf<KttGroupMember>()

    /**
     * Only read by showMemberMenu, to check whether the logged-in user owns the group; while it is
     * null, manager rows still get the menu.
     */
    private var groupInfo: KttGroupInfo? = null

    private var currentMember: KttGroupMember? = null

    /** 设置群信息和当前成员信息 */
    fun setGroupAndMember(info: KttGroupInfo?, member: KttGroupMember?) {
        groupInfo = info
        currentMember = member
    }

    /**
     * The list is cleared first, so repeated calls do not stack duplicates. In picker mode,
     * members failing isOnlyMember() are dropped. Selected flags already set on the incoming
     * objects are kept, but rightTv is not refreshed until the next toggle.
     */
    fun setData(data: List<KttGroupMember>) {
        memberList.clear()
        if (addAdmin) {
            // 这里只添加普通成员
            memberList.addAll(data.filter { it.isOnlyMember() })
        } else {
            memberList.addAll(data)
        }
        notifyDataSetChanged()
    }

    /** 更新选中数量并控制按钮状态 */
    @SuppressLint("NotifyDataSetChanged", "StringFormatInvalid")
    internal fun updateSelectedCount() {
        // A null selected flag counts as unselected. With 3 members flagged, the button is enabled
        // and shows the selectedCount text formatted with 3; with 0 it is disabled and shows the
        // selectNone text.
        val count = memberList.count { it.selected == true }
        rightTv.isEnabled = count > 0
        if (count <= 0) {
            rightTv.text = ResourceUtils.getString(StringRes.selectNone)
            return
        }
        rightTv.text = ResourceUtils.getString(StringRes.selectedCount, count)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is MemberViewHolder) {
            return
        }
        val member = memberList[position]

        // Listeners are reassigned on every bind because rows are recycled and each closure must
        // capture the member at this position. Both the checkbox and the whole row flip the same
        // flag, and isChecked is then rewritten from that flag so the view and the model agree.
        if (addAdmin) {
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = member.selected == true
            // 设置CheckBox点击事件
            holder.checkBox.setOnClickListener {
                member.selected = !(member.selected == true)
                holder.checkBox.isChecked = member.selected == true
                updateSelectedCount()
            }
            // 设置整个item点击事件，也控制CheckBox选中状态
            holder.itemView.setOnClickListener {
                member.selected = !(member.selected == true)
                holder.checkBox.isChecked = member.selected == true
                updateSelectedCount()
            }
        } else {
            holder.checkBox.visibility = View.GONE
        }

        GlideUtils.with(holder.avatar.context)
            .load(member.avatar)
            .into(holder.avatar)

        // A null nickname becomes empty text, so a recycled row never keeps the previous member's
        // name.
        holder.name.text = member.nickName ?: ""

        // 重置标签状态，避免复用问题
        holder.cancelSilenceTag.visibility = View.GONE
        holder.cancelSilenceTag.setOnClickListener { onUnsilenceClick(member, it) }

        holder.silenceTag.visibility = View.GONE
        holder.silenceTag.setOnClickListener { onSilenceClick(holder, member, it) }

        // Tag precedence: lecturer comes first, then admin or manager. Only rows with neither role
        // get a silence control, and only outside picker mode; isSilence() selects the unsilence
        // tag instead of the silence tag.
        if (member.isLecturer == true) {
            holder.adminTag.visibility = View.VISIBLE
            holder.adminTag.text =
                AppContextHolder.getContext().getString(StringRes.lecturerTag)
        } else if (member.isAdminOrManager()) {
            holder.adminTag.visibility = View.VISIBLE
            holder.adminTag.text =
                AppContextHolder.getContext().getString(StringRes.adminTag)
        } else {
            holder.adminTag.visibility = View.GONE
            if (!addAdmin) {
                if (member.isSilence()) {
                    holder.cancelSilenceTag.visibility = View.VISIBLE
                } else {
                    holder.silenceTag.visibility = View.VISIBLE
                }
            }
        }

        // 添加长按删除功能
        holder.itemView.setOnLongClickListener {
            // Returning true consumes the long press, so the row's click listener does not also
            // toggle selection.
            showMemberMenu(holder.avatar.context, member, it)
            true
        }

        // Reset on every bind because showMemberMenu paints the pressed row with selectedBg; the
        // redraw in onPopupDismiss brings this colour back.
        holder.itemView.setBackgroundColor(
            ResourceUtils.getColor(ColorRes.itemBg)
        )

        // 最后一项不显示分割线
        holder.divider.visibility =
            if (position == memberList.size - 1) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(ChatLayoutIds.memberItem, parent, false)
        return MemberViewHolder(view)
    }

    override fun getItemCount(): Int = memberList.size

    /** 点击取消禁言的回调 */
    private fun onUnsilenceClick(member: KttGroupMember, view: View) {
        // Unsilencing sends the request straight away with no confirmation, unlike silencing; the
        // uin is asserted non-null.
        silenceGroupMember(groupId, member.uin!!, false, member)
    }

    /** 点击禁言的回调 */
    private fun onSilenceClick(
        holder: RecyclerView.ViewHolder,
        member: KttGroupMember,
        view: View
    ) {
        // Silencing first opens a confirmation dialog, using the row's avatar context to build it.
        showSilenceDialog(
            (holder as MemberViewHolder).avatar.context,
            groupId,
            member.uin!!,
            true,
            member
        )
    }

    /** 长按显示成员操作菜单 */
    private fun showMemberMenu(
        context: Context,
        member: KttGroupMember,
        view: View
    ) {
        // The guards below return before any highlight or popup is created, so a blocked long
        // press leaves the row unchanged.
        val uin = LoginSession.getUinFromStore()

        // 如果是自己，不显示菜单
        if (member.isMyself(uin)) {
            Log.i(TAG, "isMyself true, return")
            return
        }

        // 检查用户角色：管理员不能操作拥有者
        if (member.isAdmin()) {
            Log.i(TAG, "isAdmin true, return")
            return
        }
        // For a manager row, the menu opens only when groupInfo is missing or the viewer is the
        // owner. The local named isAdmin actually means that the viewer is not the owner.
        if (member.isManager()) {
            val groupInfo = groupInfo
            val isAdmin =
                groupInfo != null && !groupInfo.isGroupOwner(LoginSession.getUinFromStore())
            if (isAdmin) {
                Log.i(TAG, "isAdmin true, return")
                return
            }
        }

        view.setBackgroundColor(ResourceUtils.getColor(ColorRes.selectedBg))
        Log.i(TAG, "onItemLongClick: $member")
        // The menu content is inflated fresh on each long press, so the single remove item is
        // never added to an existing layout twice.
        val root: View =
            LayoutInflater.from(context).inflate(ChatLayoutIds.popupMenu, null)
        val linearLayout = root.findViewById<LinearLayout>(IdRes.llPopup)
        // The lookup is typed nullable, so the text and click setup are skipped if the item layout
        // lacks the id.
        val textView = createMoreItem(context)
        textView?.text = ResourceUtils.getString(StringRes.removeLabel)

        textView?.setOnClickListener {
            onRemoveClick(member, it)
        }
        linearLayout.addView(textView)

        // Kept in a field so onRemoveClick can close it. Its dismiss listener triggers the full
        // redraw that clears the highlight.
        popupWindow = SmartPopupWindow(linearLayout, view)
        popupWindow?.show()
        popupWindow?.popupWindow?.setOnDismissListener {
            onPopupDismiss()
        }
    }

    /** 创建弹窗菜单项 */
    private fun createMoreItem(context: Context) =
        LayoutInflater.from(context).inflate(
            ChatLayoutIds.sessionMoreItem,
            null
        ).findViewById<TextView?>(IdRes.tvMore)

    /** 点击删除成员的回调 */
    private fun onRemoveClick(data: KttGroupMember, v: View) {
        // 删除成员的逻辑
        removeMembers(listOf(data.uin!!))
        // The menu closes right after the request is queued, without waiting for the network
        // result.
        popupWindow?.dismiss()
    }

    private var popupWindow: SmartPopupWindow? = null

    /** 删除群成员 */
    private fun removeMembers(uinList: List<String>) {
        Log.i("GroupMemberListFragment", "removeGroupMemberList, uinList:$uinList")
        // The request runs on IO. Only a non-null response with is_approval true counts as
        // success; it posts a RefreshGroupEvent for groupId so observers reload the list. Any
        // other outcome shows a toast.
        GlobalScope.launch(Dispatchers.IO) {
            val response =
                netApi.kickOutGroupMember(KickOutGroupMemberReq(groupId, uinList)).awaitBody()
            if (response != null && response.is_approval) {
                ToastUtils.showToastById(StringRes.removeSuccess)
                LiveDataBus.get().with(RefreshGroupEvent::class.qualifiedName)
                    .postValue(RefreshGroupEvent(groupId))
            } else {
                ToastUtils.showToastByIds(StringRes.removeLabel, StringRes.toastBg)
            }
        }
    }

    /** 禁言或取消禁言群成员 */
    private fun silenceGroupMember(gid: String, uin: String, silence: Boolean, member: KttGroupMember) {
        // On success the same member object is updated, and the redraw goes through UiHandler so
        // the RecyclerView is touched on the UI thread. On failure the toast text depends on the
        // silence flag.
        GlobalScope.launch(Dispatchers.IO) {
            val response =
                netApi.silenceGroupMember(
                    GroupMemberSilenceReq.newObject(
                        gid,
                        silence,
                        uin
                    )
                ).awaitBody()
            if (response != null && response.isApproval) {
                member.setSilence(silence)
                UiHandler.run { notifyDataSetChanged() }
            } else {
                ToastUtils.showToastByIds(
                    if (silence) StringRes.silenceFailed else StringRes.unsilenceFailed,
                    StringRes.toastBg
                )
            }
        }
    }

    /**
     * Created on the first silence or removal request, not when the adapter is built.
     */
    private val netApi by lazy {
        RetrofitManager.getInstance().createService(KttChatApi::class.java)
    }

    /**
     * The dialog shows the member's avatar and name. Confirm sends a silence request and then
     * closes the dialog; cancel only closes it.
     */
    private fun showSilenceDialog(context: Context, gid: String, uin: String, silence: Boolean, member: KttGroupMember) {
        val title =
            ResourceUtils.getString(StringRes.silenceTitle)
        // 创建自定义内容布局
        val layout = LayoutInflater.from(context).inflate(ChatLayoutIds.dialogContent, null)
        // 绑定视图
        val ivAvatar = layout.findViewById<ImageView>(IdRes.ivAvatar)
        val tvName = layout.findViewById<TextView>(IdRes.tvNickName)
        // 使用 Glide 加载图片
        GlideUtils.with(context)
            .load(member.avatar)
            .into(ivAvatar)
        // 设置昵称
        tvName.text = member.nickName
        // 创建并显示 Dialog
        val dialog = KttDialog(context)
        dialog.setNegativeButton(
            ResourceUtils.getString(StringRes.CANCEL)
        ) {
            dialog.dismiss()
        }
        dialog.setPositiveButton(
            ResourceUtils.getString(StringRes.confirmText)
        ) {
            silenceGroupMember(gid, uin, true, member)
            dialog.dismiss()
        }
        dialog.setTitleText(title)
        dialog.setCustomView(layout)
        dialog.show()
    }

    /** RecyclerView 弹窗自动关闭时取消选中态 */
    private fun onPopupDismiss() {
        // A full redraw re-binds every row, resetting the long-press highlight to itemBg.
        notifyDataSetChanged()
    }

    /** 获取选中的成员列表 */
    fun getSelectedMembers(): List<KttGroupMember> {
        // The result keeps memberList order and includes only members whose flag is exactly true.
        return memberList.filter { it.selected == true }
    }

    companion object {
        private const val TAG = "KttGroupMemberAdapter"
    }
}
