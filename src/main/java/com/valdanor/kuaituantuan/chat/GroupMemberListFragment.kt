/*
 * Shows a group's members in one of two modes chosen by fragment arguments: plain browsing, where
 * an admin or manager can add members by ID, or picking members to promote to admin. onCreate
 * reads the group id, the mode flag and the serialized group info, and onCreateViewBody builds the
 * toolbar from them, binds the adapter and asks ChatSettingModel for the first page. The view
 * model's LiveData then feeds the adapter and the title. Adding members or admins calls the API in
 * a background coroutine and, on approval, posts a RefreshGroupEvent; this fragment's own observer
 * of that event refetches the group info, which in turn reloads the members from the first page.
 */
package com.valdanor.kuaituantuan.chat

import app.info.LoginSession
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api2.KttChatApi
import bus.LiveDataBus
import com.valdanor.im.base.UiHandler
import com.valdanor.im.chatapi.model.event.RefreshGroupEvent
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.widget.EditInfoDialog
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.AddGroupManagerReq
import com.valdanor.kuaituantuan.data.service.JoinGroupMemberReq
import com.valdanor.kuaituantuan.data.service.KttGroupInfo
import com.valdanor.kuaituantuan.data.service.KttGroupMember
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

/**
 * 管理员管理成员列表
 */
@Route("group_member_list_page")
class GroupMemberListFragment : BaseFragment() {

    companion object {
        const val TAG = "GroupMemberListFragment"
    }

    /**
     * Scoped to this fragment by viewModels(), so its LiveData and paging state live only as long
     * as the fragment.
     */
    private val viewModel: ChatSettingModel by viewModels()

    // 群id
    private var groupId: String? = null

    private lateinit var memberRv: RecyclerView
    private lateinit var adapter: KttGroupMemberAdapter
    /**
     * Set only from the arguments in onCreate; it picks the toolbar setup and is also passed to
     * the adapter.
     */
    private var addAdmin = false
    private var kttGroupInfo: KttGroupInfo? = null
    /**
     * The current user's entry, or null when the user is not in adminList, in which case
     * isManager() is false.
     */
    private var me: KttGroupMember? = null

    /**
     * Created on the first network call and reused for later calls.
     */
    private val netApi: KttChatApi by lazy {
        RetrofitManager.getInstance().createService(KttChatApi::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return GroupMemberListViewHelper.createFragmentView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewBody(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 添加群管理
        val rightTv = toolbar.rightTv
        val uin = LoginSession.getUinFromStore()
        // Looked up only in adminList of the info passed in the arguments, and not recomputed when
        // groupInfoLiveData later replaces kttGroupInfo.
        me = kttGroupInfo?.adminList?.find { it.uin == uin }
        if (addAdmin) {
            toolbar.setTitle(ResourceUtils.getString(ChatStrings.addAdminText))
            rightTv.setBackgroundResource(ChatDrawableIds.iconRes2)
            rightTv.text = ResourceUtils.getString(ChatStrings.confirmText)
            rightTv.setTextColor(ResourceUtils.getColor(ColorRes.rightTextColor))
            rightTv.textSize = 14f
            // Starts disabled; rightTv is handed to the adapter as a constructor argument below.
            rightTv.isEnabled = false
            rightTv.setOnClickListener {
                addAdminList()
            }
        } else {
            // With no group info the count falls back to 0, so the title still formats.
            toolbar.setTitle(
                String.format(
                    getString(ChatStrings.groupMemberNumFormat),
                    kttGroupInfo?.groupMemberTotalCnt ?: 0L
                )
            )
            if (isManager()) {
                toolbar.setRightText(ResourceUtils.getString(ChatStrings.rightTextLabel))
                toolbar.setRightTextClickListener {
                    showAddGroupMemberListDialog()
                }
            }
        }
        val root = inflater.inflate(ChatLayoutIds.group_member_list, container, false)
        memberRv = root.findViewById(IdRes.rv_list)
        // Throws if the arguments carried no "key_group_id".
        adapter = KttGroupMemberAdapter(groupId!!, addAdmin, rightTv)
        adapter.setGroupAndMember(kttGroupInfo, me)
        memberRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        memberRv.adapter = adapter
        memberRv.addOnScrollListener(MemberListScrollListener(root))

        // 加载数据
        groupId?.let { viewModel.reloadMembers(it, null, null) }
        viewModel.membersLiveData.observe(viewLifecycleOwner) {
            // Null emissions are skipped, so the adapter keeps whatever it last showed.
            it ?: return@observe
            adapter.setData(it)
        }
        // Each new group info replaces the cached copy, rewrites the title with the member count
        // whatever the mode, and reloads members from the first page; this is the last step of the
        // refresh chain started by RefreshGroupEvent.
        viewModel.groupInfoLiveData.observe(viewLifecycleOwner) {
            kttGroupInfo = it
            toolbar.setTitle(
                ResourceUtils.getString(
                    ChatStrings.groupMemberNumFormat,
                    kttGroupInfo?.groupMemberTotalCnt ?: 0L
                )
            )
            groupId?.let { id -> viewModel.reloadMembers(id, null, null) }
        }
        LiveDataBus.get().with(RefreshGroupEvent::class.qualifiedName, RefreshGroupEvent::class.java)
            .observe(viewLifecycleOwner) {
                Log.i(TAG, "LiveDataBus, onRecvRefreshGroupEvent:$it")
                // Only events for this group refresh the page; TextUtils.equals also counts two
                // nulls as equal.
                if (TextUtils.equals(it.groupId, groupId)) {
                    refreshUi()
                }
            }

        return root
    }

    /**
     * 调用添加群成员接口
     */
    private fun addGroupMemberList(uinList: List<String>) {
        Log.i(TAG, "addGroupMemberList, uinList:$uinList")
        // Launched in GlobalScope on the Default dispatcher, so the request is not cancelled when
        // the fragment goes away.
        GlobalScope.launch(Dispatchers.Default) {
            val ret = netApi.joinGroupMember(JoinGroupMemberReq(groupId!!, uinList)).awaitBody()
            // A missing body and a refused request both end in the same failure toast.
            if (ret == null || !ret.isApproval) {
                ToastUtils.showToastByIds(
                    ChatStrings.addMemberTitle,
                    ChatStrings.failureText
                )
                return@launch
            }
            // The count comes from the server's uinList, not the request; asking for 3 IDs and
            // getting 2 back reports 2.
            val text = ResourceUtils.getString(
                ChatStrings.addMemberSuccessFormat,
                ret.uinList.size
            )
            ToastUtils.showToastMessage(text)
            // postValue is used because this runs off the main thread; the bus observer in
            // onCreateViewBody then calls refreshUi().
            LiveDataBus.get().with(RefreshGroupEvent::class.qualifiedName).postValue(RefreshGroupEvent(groupId))
        }
    }

    /**
     * 调用添加管理员接口
     */
    private fun addAdminList() {
        // Members with a null uin are dropped from the request.
        val selectedUinList = adapter.getSelectedMembers().mapNotNull { it.uin }
        Log.i(TAG, "addAdminList, selectedUinList:$selectedUinList")
        GlobalScope.launch(Dispatchers.Default) {
            val ret = netApi.addGroupManager(AddGroupManagerReq(groupId!!, selectedUinList)).awaitBody()
            if (ret == null || !ret.isApproval) {
                ToastUtils.showToastByIds(
                    ChatStrings.addAdminText,
                    ChatStrings.failureText
                )
                return@launch
            }
            LiveDataBus.get().with(RefreshGroupEvent::class.qualifiedName).postValue(RefreshGroupEvent(groupId))
            // The page closes only after a successful request, and the close is posted through
            // UiHandler from the background coroutine.
            UiHandler.run {
                finish()
            }
        }
    }

    private fun isManager(): Boolean {
        // Comparing with true turns a null me into false.
        return me?.isAdminOrManager() == true
    }

    /**
     * 加载更多成员列表
     */
    inner class MemberListScrollListener(private val view: View) :
        RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // canScrollVertically(1) is false at the bottom, so the next page is requested
                    // only when scrolling stops there.
                    if (!recyclerView.canScrollVertically(1)) {
                        groupId?.let { viewModel.loadNextPage(it, null, null) }
                    }
                    (view as ViewGroup).requestDisallowInterceptTouchEvent(false)
                }
                // While dragging, the root's ancestors are told not to intercept touches; the idle
                // branch above releases this.
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    (view as ViewGroup).requestDisallowInterceptTouchEvent(true)
                }
            }
        }
    }

    private fun showAddGroupMemberListDialog() {
        val dialog = EditInfoDialog(requireActivity(), "")
        dialog.setDialogTitle(ResourceUtils.getString(ChatStrings.addMemberTitle))
        dialog.setHint(
            ResourceUtils.getString(ChatStrings.addMemberHint)
        )
        dialog.setMultiLine(true)
        dialog.setConfirm(ResourceUtils.getString(ChatStrings.confirmButtonText)) {
            // The input is split on any run of whitespace, including newlines, and empty entries
            // are dropped.
            addGroupMemberList(it.split(Regex("\\s+")).filter { s -> s.isNotEmpty() })
            // Dismissed as soon as the request is launched, before its result is known.
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The group id, mode flag and group info all come from these argument keys; a missing flag
        // means browse mode.
        groupId = arguments?.getString("key_group_id")
        addAdmin = arguments?.getBoolean("key_add_admin", false) ?: false
        // The cast is to a nullable type, so missing info leaves kttGroupInfo null instead of
        // throwing.
        kttGroupInfo = arguments?.getSerializable("key_ktt_group_info") as KttGroupInfo?
    }

    private fun refreshUi() {
        // An empty id is passed when groupId is null.
        viewModel.getKttGroupInfo(groupId ?: "")
    }

    /**
     * Returning true gives this page the toolbar that onCreateViewBody configures.
     */
    override fun useToolbar(): Boolean {
        return true
    }
}
