/*
 * Shows the admins of one group in a list with the current user placed first, and lets the group
 * owner remove an admin from a long-press popup or open the add-admin page from the toolbar. The
 * group id and optional group info come from the fragment arguments in onCreate. If the info is
 * missing, it is fetched through the view model, whose live data then drives refreshData. A
 * successful removal posts a RefreshGroupEvent on LiveDataBus; the observer set up in
 * onViewCreated refetches the info when the event's group id matches, so the list redraws through
 * that same path. Tapping a row opens a single chat with that member.
 */
package com.valdanor.kuaituantuan.chat

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.api2.KttChatApi
import bus.LiveDataBus
import ui.binding4.RecyclerBinding
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.info.LoginSession

import com.tencent.mars.xlog.PLog
import com.valdanor.im.chatapi.ChatApi
import com.valdanor.im.chatapi.model.event.RefreshGroupEvent
import com.valdanor.im.chatapi.model.session.SessionModel
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.sdk.model.Session
import com.valdanor.im.uikit.widget.holder.OnAnchorClickListener
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.im.uikit.widget.popup.SmartPopupWindow
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.KttGroupInfo
import com.valdanor.kuaituantuan.data.service.KttGroupMember
import com.valdanor.kuaituantuan.data.service.RemoveGroupManagerReq
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route("group_manager_list_page")
class GroupManagerListFragment : BaseFragment() {

    companion object {
        const val TAG = "GroupManagerListFragment"
    }

    private var groupId: String? = null
    /**
     * Set from the arguments or from each groupInfoLiveData emission; while it is null,
     * refreshData shows nothing.
     */
    private var kttGroupInfo: KttGroupInfo? = null
    private lateinit var mBinding: RecyclerBinding
    private lateinit var mAdapter: MemberAdapter
    /**
     * Keeps the latest popup so the remove action can dismiss it; each long press replaces it.
     */
    private var mActionPopWindow: SmartPopupWindow? = null
    private val viewModel: ChatSettingModel by viewModels()
    /**
     * Built on first use, which is the first removal request.
     */
    private val netApi by lazy { RetrofitManager.getInstance().createService(KttChatApi::class.java) }

    /**
     * Must run before refreshData, because refreshData touches the lateinit mAdapter;
     * onViewCreated calls this first.
     */
    private fun initList(recyclerView: RecyclerView) {
        mAdapter = MemberAdapter()
        mAdapter.itemClickListener = OnClickListener {
            goSingleChat(it)
        }
        mAdapter.anchorClickListener = OnAnchorClickListener { anchorView, member ->
            onItemLongClick(member, anchorView)
        }
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys match the ones refreshData passes when it routes to the member list page.
        groupId = arguments?.getString("key_group_id")
        kttGroupInfo = arguments?.getSerializable("key_ktt_group_info") as KttGroupInfo?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return GroupManagerListViewHelper.createFragmentView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewBody(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        toolbar.setTitle(getString(R.string.group_manager_title))
        // mBinding is assigned here and read in onViewCreated, so the view must be created before
        // onViewCreated runs.
        mBinding = RecyclerBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = mBinding.recyclerView
        initList(recyclerView)
        // The observer is bound to viewLifecycleOwner, so events stop arriving once the view is
        // destroyed.
        LiveDataBus.get().with(RefreshGroupEvent::class.java.name, RefreshGroupEvent::class.java)
            .observe(viewLifecycleOwner) {
                Log.i(TAG, "LiveDataBus, onRecvRefreshGroupEvent:$it")
                // TextUtils.equals treats two nulls as equal, so with no group id an event
                // carrying a null id also triggers a fetch with an empty string.
                if (TextUtils.equals(it.groupId, groupId)) {
                    //刷新管理员列表
                    Log.i(TAG, "getKttGroupInfo-1")
                    viewModel.getKttGroupInfo(groupId ?: "")
                }
            }
        viewModel.groupInfoLiveData.observe(viewLifecycleOwner) {
            kttGroupInfo = it
            refreshData()
        }
        // Info passed in the arguments is rendered at once without a network call; otherwise the
        // fetch result reaches refreshData through the observer above.
        if (kttGroupInfo == null) {
            Log.i(TAG, "getKttGroupInfo-2")
            viewModel.getKttGroupInfo(groupId ?: "")
        } else {
            refreshData()
        }
    }

    private fun refreshData() {
        // Returns with nothing shown when there is no info; a null adminList also leaves the list
        // and title untouched.
        val group = kttGroupInfo ?: return
        val adminList = group.adminList
        if (adminList != null) {
            Log.i(TAG, "group.adminList.size:${adminList.size}")
            // For example, admins [A, Me, B] are shown as [Me, A, B].
            mAdapter.refreshData(reorder(adminList).toMutableList())
            toolbar.setTitle(ResourceUtils.getString(R.string.group_manager_title_with_count, group.adminList?.size))
            // Only the owner gets the add-admin action, and its listener is set again on every
            // refresh.
            if (group.isGroupOwner(LoginSession.getUin())) {
                toolbar.setRightText(ResourceUtils.getString(R.string.add_group_manager))
                toolbar.setRightTextClickListener {
                    val iRouter = Router.build("group_member_list_page")
                        .with("key_group_id", groupId ?: "")
                        .with("key_ktt_group_info", kttGroupInfo!!)
                        .with("key_add_admin", true)
                    iRouter.go(requireContext())
                }

            }
        }
    }

    private fun goSingleChat(member: KttGroupMember) {
        val uniqueId = member.uin
        // A member without a uin cannot be opened as a chat, so it is logged and skipped.
        if (uniqueId.isNullOrEmpty()) {
            Log.e(TAG, "data.conv.uniqueId.is Empty $member")
            return
        }
        val session = Session.from(member)
        // As the log says, a null session is treated as the current user.
        if (session == null) {
            Log.i(TAG, "is myself return $member")
            return
        }
        // Any exception from navigation is logged and not rethrown.
        try {
            ChatApi.getApiImpl().navToChatDetailPage(requireContext(), SessionModel(session))
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
        }
    }

    private fun onItemLongClick(member: KttGroupMember, anchorView: View) {
        val group = kttGroupInfo
        // Only the owner may act, and the next check stops the owner from removing themselves.
        if (group != null && !group.isGroupOwner(LoginSession.getUin())) {
            Log.i(TAG, "isGroupOwner false, return")
            return
        }
        if (member.isMyself(LoginSession.getUin())) {
            Log.i(TAG, "isMyself true, return")
            return
        }
        Log.i(TAG, "onItemLongClick: $member")
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.group_action_popup, null)
        val popupLayout: LinearLayout = contentView.findViewById(R.id.ll_popup)
        //删除管理员
        val removeManager = buildActionItemView()
        // buildActionItemView can return null, hence the safe calls.
        removeManager?.text = ResourceUtils.getString(R.string.remove_group_manager)
        removeManager?.setOnClickListener {
            removeAdminList(member)
            mActionPopWindow?.dismiss()
        }
        popupLayout.addView(removeManager)

        mActionPopWindow = SmartPopupWindow(popupLayout, anchorView)
        mActionPopWindow?.show()
    }

    private fun buildActionItemView(): TextView? {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.session_more_item, null)
        return contentView.findViewById(R.id.tv_action)
    }

    private fun removeAdminList(member: KttGroupMember) {
        // listOfNotNull yields an empty list when uin is null, and the request is still sent.
        val list = listOfNotNull(member.uin)
        Log.i(TAG, "selectedUinList:$list")
        // Runs on the main thread and is cancelled along with the fragment's lifecycle.
        lifecycleScope.launch(Dispatchers.Main) {
            val groupInfoResp =
                netApi.removeGroupManager(RemoveGroupManagerReq(groupId!!, list)).awaitBody()
            // A null or unapproved response shows a failure toast; otherwise the posted event
            // makes the observer in onViewCreated refetch, so the row disappears only after that
            // fetch returns.
            if (groupInfoResp == null || !groupInfoResp.isApproval) {
                ToastUtils.showToastByIds(R.string.remove_group_manager, R.string.action_failed)
            } else {
                LiveDataBus.get().with(RefreshGroupEvent::class.java.getName())
                    .postValue(RefreshGroupEvent(groupId))
            }
        }
    }

    /**
     * Only the first entry matching the current user is kept, at the head; the filter drops every
     * other match. For example, [A, Me, B, Me] becomes [Me, A, B].
     */
    private fun reorder(list: List<KttGroupMember>): List<KttGroupMember> {
        val uin = LoginSession.getUin()
        val myself = list.firstOrNull {
            it.isMyself(uin)
        }

        val others = list.filter {
            !it.isMyself(uin)
        }
        val listNew = ArrayList<KttGroupMember>()
        if (myself != null) listNew.add(myself)
        listNew.addAll(others)
        return listNew
    }


    /**
     * Enables the toolbar that onCreateViewBody and refreshData write their title and action into.
     */
    override fun useToolbar() = true
}
