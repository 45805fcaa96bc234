/*
 * Builds and drives the group chat settings screen for one conversation: it fetches the group
 * detail, picks an admin or normal layout, and binds the member, name, announcement, admin, quit,
 * message-notice and silence rows. Loading starts in init, and renderUi draws only once the group
 * data and the inflater, container and fragment given to inflateSettings are all present, so
 * either can arrive first. Row clicks reach onClick through a weakly held listener, which routes
 * to other pages or dialogs. Changes are sent from GlobalScope coroutines, and a name change posts
 * a RefreshGroupEvent that the observer set in inflateSettings turns into a reload and redraw.
 */
package com.valdanor.kuaituantuan.chat

import app.info.LoginSession
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.api2.KttChatApi
import com.valdanor.im.base.UiHandler
import com.valdanor.im.chatapi.model.event.QuitGroupEvent
import com.valdanor.im.chatapi.model.event.RefreshGroupEvent
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.IndexCallback
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.baseview.widget.EditInfoDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.DisbandGroupReq
import com.valdanor.kuaituantuan.data.service.GroupActionResp
import com.valdanor.kuaituantuan.data.service.GroupReq
import com.valdanor.kuaituantuan.data.service.IsApprovalResp
import com.valdanor.kuaituantuan.data.service.KttGroupInfo
import com.valdanor.kuaituantuan.data.service.KttGroupMember
import com.valdanor.kuaituantuan.data.service.ModifyGroupNameReq
import com.valdanor.kuaituantuan.data.service.ModifyGroupSilenceReq
import com.valdanor.kuaituantuan.data.service.UpdateGroupMsgNoticeReq
import com.valdanor.kuaituantuan.data.service.UpdateGroupMsgNoticeResp
import com.valdanor.pinduoduo.datasdk.base.ICallBack
import com.valdanor.pinduoduo.datasdk.model.User
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import dialog.MessageDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import org.greenrobot.eventbus.EventBus
import app.ui2.DisplayAdapter
import bus.LiveDataBus
import java.lang.ref.WeakReference

/**
 * 群聊天设置的代理
 */
class GroupChatSettingDelegate(private val convId: String) : SettingDelegate(), View.OnClickListener {

    companion object {
        private const val TAG = "GroupChatSettingDelegate"
    }

    /**
     * Set by inflateSettings and cleared by release; renderUi returns early unless all three, plus
     * groupInfo, are non-null.
     */
    private var inflater: LayoutInflater? = null
    private var container: ViewGroup? = null
    private var fragment: BaseFragment? = null
    /**
     * Replaced by each non-null load result; the top, silence and notice handlers also write
     * changed flags back into it.
     */
    private var groupInfo: KttGroupInfo? = null

    /**
     * Cached after the first inflation, so the admin or normal layout chosen then is kept even if
     * isAdmin changes after a reload.
     */
    private var settingsView: View? = null
    /**
     * Login uin, matched against each admin entry's uin in loadGroupInfo to find selfMember.
     */
    private val pageId = LoginSession.getUin()
    /**
     * Every row click listener set here goes through this wrapper rather than the delegate
     * directly.
     */
    private val clickListener = WeakClickListener(this)
    /**
     * Group id derived from convId; used in the detail request and routes, and as the filter for
     * refresh events.
     */
    private val uid: String = User.decodeToUid(convId)

    /**
     * Stays null unless the login uin appears in adminList, which makes isAdmin false.
     */
    private var selfMember: KttGroupMember? = null

    /**
     * Service is created on first use, which is the init-time load.
     */
    private val netApi by lazy {
        RetrofitManager.getInstance().createService(KttChatApi::class.java)
    }

    /**
     * Starts the fetch before any view exists; the result is drawn when inflateSettings has also
     * run.
     */
    init {
        loadGroupInfo()
    }

    /**
     * Elvis binds tighter than ==, so this reads (roleType ?: 0) == 2; a null selfMember or
     * roleType gives false.
     */
    private val isAdmin: Boolean
        get() = selfMember?.roleType ?: 0 == 2

    /**
     * Inflates once per delegate; later calls return the cached view and only rebinding happens.
     */
    private fun inflateSettingsView(inflater: LayoutInflater, container: ViewGroup): View {
        var view = settingsView
        if (view == null) {
            if (isAdmin) {
                // With attachToRoot true, inflate returns the container itself, so later
                // findViewById calls search the whole container.
                view = inflater.inflate(ChatLayoutIds.LAYOUT_SETTING_GROUP_ADMIN, container, true)
            } else {
                view = inflater.inflate(ChatLayoutIds.LAYOUT_SETTING_GROUP_NORMAL, container, true)
            }
            settingsView = view
        }
        return view
    }

    /**
     * Expects groupInfo to be loaded; the non-null assertion throws if it is still null.
     */
    private fun openMemberList() {
        Router.build("group_member_list_page")
            .with("key_group_id", uid)
            .with("key_ktt_group_info", groupInfo!!)
            .go(fragment)
    }

    /**
     * Fills the member header with the total count and avatars of up to six members.
     */
    private fun bindMemberSection(section: View) {
        // 群成员标题
        section.setOnClickListener(clickListener) // 点击标题更多成员也能进入成员页面
        // The click listener is set before these early returns, so the header opens the member
        // list even before data is bound.
        val groupInfo = this.groupInfo ?: return
        val fragment = this.fragment ?: return // 确保有fragment

        val memberTitle: PreferenceEntryView = section.findViewById(IdRes.ID_GROUP_MEMBER_TITLE)
        // A null total shows as "0人"; 25 shows as "25人".
        val title = "${groupInfo.groupMemberTotalCnt ?: 0L}人"
        memberTitle.setTitle2(title)

        val memberList: LinearLayout = section.findViewById(IdRes.ID_GROUP_MEMBER_CONTAINER)
        memberList.setOnClickListener { openMemberList() }
        // Clearing first keeps a rebind after reload from adding a second set of member items.
        memberList.removeAllViews()
        memberList.dividerDrawable = ColorBlockDrawable(
            DisplayAdapter.dpToPx(16f),
            DisplayAdapter.dpToPx(16f)
        )
        memberList.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        memberList.dividerPadding = DisplayAdapter.dpToPx(16f)

        // Only indices 0 to 5 are inflated; a group with ten members shows six.
        groupInfo.groupMemberList?.forEachIndexed { index, member ->
            if (index < 6) {
                val itemView = LayoutInflater.from(memberList.context)
                    .inflate(ChatLayoutIds.LAYOUT_SETTING_GROUP_MEMBER, null)
                val avatar: RoundImageView = itemView.findViewById(IdRes.ID_GROUP_MEMBER_AVATAR)
                GlideUtils.with(fragment).load(member.avatar).into(avatar)
                val nameText: TextView = itemView.findViewById(IdRes.ID_GROUP_MEMBER_NAME)
                nameText.text = member.nickName ?: ""
                memberList.addView(itemView)
            }
        }
    }

    /**
     * Binds the pin-to-top switch and the message-notice popup for the group.
     */
    private fun bindMsgNoticeItem(section: View) {
        // 消息提醒
        val top: PreferenceEntryView = section.findViewById(IdRes.ID_GROUP_MSG_TOP)
        val convIdLocal = convId
        //初始默认值
        var setTop = groupInfo?.isSetTop ?: false
        top.switcher = setTop
        top.setOnClickListener {
            // Clicks arriving within 800 ms of the previous one are ignored.
            if (ClickThrottle.isWithinGap(800)){
                //防抖动
                return@setOnClickListener
            }

            PddImSdkUtils.getConvService(convIdLocal)
                .updateConvTop(convIdLocal, !setTop, object : ICallBack<Boolean> {
                override fun onSuccess(p0: Boolean?) {
                    // The state flips only after the service reports success, so the next click
                    // requests the reverse.
                    setTop = !setTop
                    groupInfo?.isSetTop = setTop
                    Log.i(TAG,
                        "setTopConv, onSuccess: $p0  isSetTop : ${groupInfo?.isSetTop}")
                    // The callback thread is not assumed to be the UI thread, so the switch change
                    // is posted through UiHandler.
                    UiHandler.run {
                        top.switcher = setTop
                    }
                }

                override fun onError(p0: String?, p1: Any?) {
                    Log.i(TAG, "setTopConv, onError:$p0")
                    // On error the unchanged value is written back, and the switch keeps showing
                    // it.
                    groupInfo?.isSetTop = setTop
                }
            })
        }

        // The array position is both the popup item value and the notice status sent to the
        // server, so the order must match the server's status codes.
        val msgTypeEntries = arrayOf(AppContextHolder.getContext().getString(StringRes.MSG_TYPE_ALL),
            AppContextHolder.getContext().getString(StringRes.MSG_TYPE_AT_ME),
            AppContextHolder.getContext().getString(StringRes.MSG_TYPE_NO))
        val msgType: PreferenceEntryView = section.findViewById(IdRes.ID_GROUP_MSG_TYPE)
        val popup = KttPopupMenu(msgType.context).apply {
            for (i in msgTypeEntries.indices) {
                addValueItem(i, msgTypeEntries[i])
            }
        }

        val selectTab = groupInfo?.mySelfNoticeStatus ?: 0

        // For example, status 1 shows the second entry; a status of 3 or more shows the first
        // entry.
        if (selectTab < 3) {
            msgType.setTitle2(msgTypeEntries[selectTab])
        } else {
            msgType.setTitle2(msgTypeEntries[0])
        }
        popup.listener = IndexCallback { tag ->
            onMsgTypeSelected(msgType,msgTypeEntries, tag)
        }
        msgType.setOnClickListener { v ->
            onMsgTypeMenuClick(popup, v)
        }
    }

    /**
     * Sends the chosen index as the new notice status and updates the title only on an accepted
     * response.
     */
    private fun onMsgTypeSelected(
        msgType: PreferenceEntryView,
        msgTypeEntries: Array<String>,
        tag: Int
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // Nothing is sent if the group detail has not loaded yet.
            val groupId = groupInfo?.groupId ?: return@launch
            val response = netApi.updateGroupMsgNotice(
                UpdateGroupMsgNoticeReq(groupId, tag)
            ).awaitBody<UpdateGroupMsgNoticeResp>()
            // The title changes unless the response is null or reports isApproval as false. A
            // null isApproval still updates the title.
            if (response!=null&&response.isApproval != false){
                // The coroutine runs on IO, so the view change is posted to the main looper;
                // groupInfo.mySelfNoticeStatus is not updated here.
                Handler(Looper.getMainLooper()).post { msgType.setTitle2(msgTypeEntries[tag]) }
            }
        }
    }

    /**
     * Same 800 ms throttle as the other switches before the popup opens.
     */
    private fun onMsgTypeMenuClick(menuPopup: KttPopupMenu, v: View) {
        if (ClickThrottle.isWithinGap(800)){
            //防抖动
            return
        }
        menuPopup.show()
    }

    /**
     * Binds the mute-all switch; the request carries the toggled value and the switch moves only
     * on approval.
     */
    private fun bindSilenceItem(silence: View) {
        // 全员禁言开关
        val memberSpeak: PreferenceEntryView = silence.findViewById(IdRes.ID_GROUP_MEMBER_SPEAK)
        //初始默认值

        var siledcedState = groupInfo?.isGroupSilence ?: false
        memberSpeak.switcher = siledcedState
        memberSpeak.setOnClickListener {
            if (ClickThrottle.isWithinGap(800)){
                //防抖动
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Default) {
                val groupId = groupInfo?.groupId ?: return@launch

                // Flipped before the request so the request sends the new value; the failure
                // branch flips it back.
                siledcedState = !siledcedState

                val result = netApi.modifyGroupSilence(
                    ModifyGroupSilenceReq.newObject(groupId, siledcedState)
                ).awaitBody<GroupActionResp>()

                // A null response or a false or missing isApproval takes the failure branch.
                if (result?.isApproval == true) {
                    ToastUtils.showToastById(if (siledcedState) {
                        StringRes.GROUP_SETING_SILENCE_SUCCESS_ON
                    } else {
                        StringRes.GROUP_SETING_SILENCE_SUCCESS_OFF
                    })
                    // Kept in groupInfo so the switch starts from this value when rows are
                    // rebound.
                    groupInfo?.isGroupSilence = siledcedState
                    UiHandler.run {
                        memberSpeak.switcher = siledcedState
                    }
                } else {
                    // The failure toast names the direction that was attempted, followed by a
                    // retry hint.
                    ToastUtils.showToastByIds(if (siledcedState) {
                        StringRes.GROUP_SILENCE_FAILED_ON
                    } else {
                        StringRes.GROUP_SILENCE_FAILED_OFF
                    }, StringRes.RETRY_LATER)
                    // 请求失败，恢复开关状态
                    siledcedState = !siledcedState
                }
            }
        }
    }

    private fun bindQuitItem(quitSection: View) {
        // A null quit status counts as 0, so the quit row is shown.
        if (groupInfo?.myselfQuitStatus ?: 0 != 0) {
            quitSection.visibility = View.GONE
        } else {
            quitSection.visibility = View.VISIBLE
        }
        // 退出按钮
        quitSection.setOnClickListener(clickListener)
    }

    /**
     * Each row is bound only if its id exists in the inflated layout, so rows absent from a layout
     * are skipped.
     */
    private fun bindSettingsItems(views: View?) {
        views ?: return
        val memberSection: View? = views.findViewById(IdRes.ID_GROUPSETTING_MEMBERTITLE)
        memberSection?.let {
            // The member header is shown only to admins; for others it is hidden and left unbound.
            if (isAdmin) {
                it.visibility = View.VISIBLE
                bindMemberSection(it)
            } else {
                it.visibility = View.GONE
            }
        }

        views.findViewById<SettingsWrapper?>(IdRes.ID_GROUPSETTING_NAME)?.let {
            bindNameItem(it)
        }

        views.findViewById<SettingsWrapper?>(IdRes.ID_GROUPSETTING_ANNOUNCEMENT)?.let {
            // 群公告
            bindAnnouncementItem(it)
        }

        views.findViewById<SettingsWrapper?>(IdRes.ID_GROUPSETTING_ADMIN)?.let {
            // 群主管理员
            bindAdminItem(it)
        }

        views.findViewById<View?>(IdRes.ID_GROUPSETTING_QUIT)?.let {
            bindQuitItem(it)
        }

        views.findViewById<View?>(IdRes.ID_MESSAGE_NOTICE)?.let {
            bindMsgNoticeItem(it)
        }

        views.findViewById<View?>(IdRes.ID_GROUP_SILENCE)?.let {
            bindSilenceItem(it)
        }
    }

    private fun bindAnnouncementItem(announcementItem: SettingsWrapper) {
        announcementItem.setDesc(announcementItem.resources.getString(StringRes.GROUP_ANNOUNCEMENT_TITLE))
        announcementItem.setOnClickListener(clickListener)
        val announcementInfo = groupInfo?.announcementInfo
        val actionText: TextView = announcementItem.findViewById(IdRes.ID_SETTING_ACTION_TEXT)
        // isEmpty is true for both null and empty text, so either case shows the default hint in
        // the description color.
        if (TextUtils.isEmpty(announcementInfo?.groupAnnouncement)) {
            actionText.text = actionText.resources.getString(StringRes.GROUP_ANNOUNCEMENT_DEFAULT_HINT)
            actionText.setTextColor(actionText.resources.getColor(ColorRes.setting_desc_color))
        } else {
            actionText.text = announcementInfo?.groupAnnouncement
            actionText.setTextColor(actionText.resources.getColor(ColorRes.setting_window_action_text_color))
        }
    }

    /**
     * Shows the admin count and up to six admin avatars.
     */
    private fun bindAdminItem(adminItem: SettingsWrapper) {
        adminItem.setDesc(adminItem.resources.getString(StringRes.GROUP_ADMIN_TITLE))
        adminItem.setOnClickListener(clickListener)
        // Title and click listener are set before these returns, so the row works even without
        // loaded data.
        val groupInfo = this.groupInfo ?: return
        val fragment = this.fragment ?: return
        val adminText: TextView = adminItem.findViewById(IdRes.ID_SETTING_ACTION_TEXT)
        // The count comes from adminList's size, not from the avatars drawn below.
        adminText.text = "${groupInfo.adminList?.size}个管理员"
        val adminIcons: LinearLayout = adminItem.findViewById(IdRes.ID_ADMIN_ICONS)
        adminIcons.removeAllViews()

        adminIcons.dividerDrawable = ColorBlockDrawable(
            DisplayAdapter.dpToPx(4f),
            DisplayAdapter.dpToPx(4f)
        )
        adminIcons.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        adminIcons.dividerPadding = DisplayAdapter.dpToPx(4f)

        val iconSize = DisplayAdapter.dpToPx(24f)

        // At most six icons, each 24 dp square with 4 dp corners and 4 dp spacing between them.
        groupInfo.adminList?.forEachIndexed { index, adminMember ->
                if (index < 6) {
                    val itemView = RoundImageView(adminIcons.context)
                    itemView.setRadiusPx(DisplayAdapter.dpToPxFloat(4f))
                    GlideUtils.with(fragment).load(adminMember.avatar).into(itemView)
                    adminIcons.addView(itemView, ViewGroup.LayoutParams(iconSize, iconSize))
                }
            }


    }

    private fun bindNameItem(nameItem: SettingsWrapper) {
        nameItem.setDesc(nameItem.resources.getString(StringRes.GROUP_NAME_TITLE))
        nameItem.setOnClickListener(clickListener)
        val nameText: TextView = nameItem.findViewById(IdRes.ID_SETTING_ACTION_TEXT)
        // Set on every bind, so a reload after a rename shows the new name.
        nameText.text = groupInfo?.groupName
    }

    /**
     * Called from both inflateSettings and loadGroupInfo; it returns early until the views, the
     * fragment and group data are all present.
     */
    private fun renderUi() {
        val inflater = this.inflater ?: return
        val container = this.container ?: return
        val fragment = this.fragment ?: return
        groupInfo ?: return

        fragment.toolbar.setTitle(AppContextHolder.getContext().getString(StringRes.DETAIL_SETTING_PAGE_TITLE_MES))
        val views = inflateSettingsView(inflater, container)
        bindSettingsItems(views)
    }

    /**
     * Non-admins get an explanation dialog instead of the editor.
     */
    private fun showEditNameDialog() {
        val activity = fragment?.activity ?: return
        if (!isAdmin) {
            MessageDialog.create(activity, activity.getString(StringRes.CHANGE_GROUP_NAME_ERROR), activity.getString(StringRes.Confirm)).show()
            return
        }
        val context = fragment!!.requireContext()
        // Assumes the group name is loaded; a null name throws here.
        val name = groupInfo?.groupName!!

        val dialog = EditInfoDialog(context, name)
        // Input is limited to 20 characters.
        dialog.setMaxLength(20)
        dialog.setConfirm(ResourceUtils.getString(StringRes.MODIFY)) { text ->
            onGroupNameConfirmed(dialog, text)
        }
        dialog.show()
    }

    /**
     * The dialog closes right after the request starts; the result shows as a refresh or as an
     * error toast.
     */
    private fun onGroupNameConfirmed(dialog: EditInfoDialog, text: String) {
        modifyGroupName(text)
        dialog.dismiss()
    }

    /**
     * Stores the view inputs, draws if data has arrived, and subscribes to group refresh events.
     */
    override fun inflateSettings(inflater: LayoutInflater, container: ViewGroup, fragment: BaseFragment) {
        this.inflater = inflater
        this.container = container
        this.fragment = fragment
        renderUi()

        // The observer is tied to the activity's lifecycle and reloads only for events whose
        // groupId equals uid.
        LiveDataBus.get().with(RefreshGroupEvent::class.qualifiedName, RefreshGroupEvent::class.java)
                .observe(fragment.requireActivity(), Observer<RefreshGroupEvent> {
                    Log.i(TAG, "LiveDataBus, onRecvRefreshGroupEvent:$it")
                    if (TextUtils.equals(it.groupId, uid)) {
                        // 重新加载群资料
                        loadGroupInfo()
                    }
                })
    }

    /**
     * Coroutines already launched keep running; with fragment null, their finish calls do nothing
     * and renderUi returns early.
     */
    override fun release() {
        this.inflater = null
        this.container = null
        this.fragment = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes.ID_GROUPSETTING_QUIT -> {
                // Admins are offered disband instead of quit.
                v!!.context.run {
                    if (isAdmin) showDisbandDialog(this) else showQuitDialog(this)
                }
            }
            IdRes.ID_GROUPSETTING_ADMIN -> {
                Router.build("group_manager_list_page")
                    .with("key_group_id", uid).with("key_ktt_group_info", groupInfo!!).go(fragment)
            }
            IdRes.ID_GROUPSETTING_ANNOUNCEMENT -> {
                // With no announcement text, admins get a toast and others a dialog, and nothing
                // is opened.
                if (groupInfo?.announcementInfo?.groupAnnouncement.isNullOrEmpty()) {
                    val context = v!!.context
                    if (isAdmin){
                        ToastUtils.showToastMessage("app暂未实现发布和修改群公告，请前往pc端修改")
                    } else {
                        MessageDialog.create(
                            context,
                            context.getString(StringRes.GROUP_NO_ANNOUNCEMENT),
                            context.getString(StringRes.Confirm)
                        ).show()
                    }
                    return
                }
                Router.build("group_announce_page")
                    .with("key_group_id", uid).
                    with("key_ktt_group_info", groupInfo!!)
                    .go(fragment)
            }
            IdRes.ID_GROUPSETTING_NAME -> showEditNameDialog()
            IdRes.ID_GROUPSETTING_MEMBERTITLE -> openMemberList()
        }
    }

    private fun showQuitDialog(context: Context) {
        QuitGroupDialog.showDialog(context) {
            launchQuitGroup()
        }
    }

    /**
     * Success requires is_approval to be true; a null response shows the failure toast.
     */
    private fun launchQuitGroup() {
        GlobalScope.launch(Dispatchers.Default) {
            val groupId = groupInfo?.groupId ?: return@launch
            val response = netApi.quitGroup(
                GroupReq(groupId)
            ).awaitBody<IsApprovalResp>()
            val success = response?.is_approval == true
            ToastUtils.showToastById(if (success) {
                StringRes.QUIT_GROUP_SUCCESS
            } else {
                StringRes.QUIT_GROUP_FAILED
            })
            if (success) {
                // After leaving, the page closes and QuitGroupEvent is posted with the
                // conversation id, not the group id.
                fragment?.finish()
                EventBus.getDefault().post(QuitGroupEvent(convId))
            }
        }
    }

    /**
     * Runs on Main so groupInfo and selfMember change on the main thread, and renderUi can touch
     * views directly.
     */
    private fun loadGroupInfo() {
        GlobalScope.launch(Dispatchers.Main) {
            val response = netApi.getGroupDetailInfo(
                GroupReq(uid)
            ).awaitBody<KttGroupInfo>()
            Log.d(TAG, "query group info result $response")
            if (response == null) return@launch
            groupInfo = response
            // The login uin is matched against adminList entries only. A null response keeps the
            // previous groupInfo and selfMember, and nothing is redrawn.
            selfMember = response?.adminList?.firstOrNull { it.uin == pageId }
            renderUi()
        }
    }

    private fun showDisbandDialog(context: Context) {
        // The confirmation title is formatted with the current group name.
        val title = ResourceUtils.getString(StringRes.CONFIRM_DISBAND, groupInfo?.groupName)
        val dialog = KttDialog(context).apply {
            setNegativeButton(
                ResourceUtils.getString(StringRes.CANCEL)
            ) { v -> onDisbandCancel(this, v) }
            setPositiveButton(
                ResourceUtils.getString(StringRes.CONFIRM)
            ) { v -> onDisbandConfirm(this, v) }
            setTitleText(title)
        }
        dialog.show()
    }

    private fun onDisbandCancel(dialog: KttDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * The dialog closes immediately; on failure nothing is shown and the page stays open.
     */
    private fun onDisbandConfirm(dialog: KttDialog, v: View) {
        GlobalScope.launch(Dispatchers.Default) {
            val groupId = groupInfo?.groupId ?: return@launch
            val result = netApi.disbandGroup(
                DisbandGroupReq(groupId)
            ).awaitBody<GroupActionResp>()
            if (result != null && result.isApproval) {
                // Same exit path as quitting: close the page and post QuitGroupEvent with convId.
                fragment?.finish()
                EventBus.getDefault().post(QuitGroupEvent(convId))
            }
        }
        dialog.dismiss()
    }

    /**
     * On success the name is not updated locally; the posted RefreshGroupEvent makes the observer
     * reload the full detail.
     */
    private fun modifyGroupName(name: String) {
        GlobalScope.launch(Dispatchers.Default) {
            val groupId = groupInfo?.groupId ?: return@launch
            val result = netApi.modifyGroupName(
                ModifyGroupNameReq(groupId, name)
            ).awaitBody<IsApprovalResp>()
            if (result?.is_approval == true) {
                // 刷新群名称
                LiveDataBus.get().with(RefreshGroupEvent::class.qualifiedName)
                    .postValue(RefreshGroupEvent(groupId))
            } else {
                ToastUtils.showToastByIds(StringRes.SYSTEM_ERROR, StringRes.RETRY_LATER)
            }
        }
    }

    /**
     * Views reach the delegate only through a weak reference; once the delegate is collected,
     * clicks do nothing.
     */
    class WeakClickListener(
        realListener: View.OnClickListener
    ) : View.OnClickListener {

        private val listenerRef = WeakReference<View.OnClickListener?>(realListener)

        override fun onClick(v: View?) {
            listenerRef.get()?.onClick(v)
        }
    }
}
