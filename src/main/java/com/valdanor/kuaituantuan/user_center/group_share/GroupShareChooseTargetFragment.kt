package com.valdanor.kuaituantuan.user_center.group_share

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.info.KttAppInfo
import app.wechat.rules.SendMiniProgramToTargetsTask
import app.wechat.rules.SendPicTextToTargetsTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.user_center.R
import com.valdanor.kuaituantuan.user_center.service.CurrentGroupInfo
import com.valdanor.kuaituantuan.user_center.service.ShareGroupItem
import com.valdanor.kuaituantuan.wx_automator.WxAutomatorUtils
import com.valdanor.pinduoduo.basekit.message.MessageCenter
import com.valdanor.pinduoduo.basekit.message.MessageReceiver
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Lists the WeChat groups (target type 0) or friend labels (other types) stored for the main
 * (account type 0) or sub account, to be checked. Opened from the group share page, the confirm
 * button hands the checked group names, or the friends of the checked labels, back through
 * CHOOSE_SHARE_TARGET_CALLBACK; otherwise it sends the content given in the arguments to them.
 */
@Route("group_share_choose_target_page")
class GroupShareChooseTargetFragment : BaseFragment() {

    val kv: MMKV = MMKV.getGlobalConfigForScene(MMKV.SCENE.GROUP_SHARE)
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    lateinit var targetInfoAdapter: TargetInfoAdapter
    lateinit var searchLayout: View
    var isLoadingData = false
    var accountType = 0
    private var targetType = 0
    private var chooseCallback: ResultReceiver? = null
    private var fromContentPage = false
    private val viewModel = GroupShareViewModel()
    private lateinit var allItemsCheckBox: CheckBox
    private lateinit var checkedChangeListener: CompoundButton.OnCheckedChangeListener

    /**
     * A failed pictures-and-text send reported by the script task: tells how many chats failed.
     */
    val groupShareListener = object : MessageReceiver {
        override fun onReceive(message: com.valdanor.pinduoduo.basekit.message.Message0) {
            MessageCenter.getInstance().unregister(this)
            val failed = message.payload.optJSONArray("failed_target_ids")?.length() ?: 0
            PLog.i(TAG, "group share failed : $failed")
            ToastUtils.showToastMessage("有${failed}个聊天发送失败")
        }
    }

    override fun useToolbar(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return GroupShareChooseTargetViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.group_share_choose_target_page, container, false)
        targetType = arguments?.getInt("group_share_target_type", 0) ?: 0
        accountType = arguments?.getInt("group_share_account_type", 0) ?: 0
        chooseCallback = arguments?.getParcelable("CHOOSE_SHARE_TARGET_CALLBACK")
        fromContentPage = arguments?.getBoolean("from_new_group_share_content_page", false) ?: false

        view.findViewById<TextView>(R.id.tv_title).text = if (targetType == 0) "群发至群聊" else "群发至标签好友"
        view.findViewById<View>(R.id.tool_bar_back).setOnClickListener { requireActivity().finish() }

        targetInfoAdapter = TargetInfoAdapter(requireContext(), targetType)
        targetInfoAdapter.setResultReceiver(WeakMainResultReceiver(TargetChangeReceiver(this, view, lifecycle)))
        val list = view.findViewById<RecyclerView>(R.id.labelInfoList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = targetInfoAdapter

        // Only groups can be searched.
        searchLayout = view.findViewById(R.id.search_edit_layout)
        searchLayout.visibility = if (targetType == 0) View.VISIBLE else View.GONE
        searchLayout.setOnClickListener {
            Router.build("group_share_search_page").with(Bundle().apply {
                putInt("group_share_account_type", accountType)
                putParcelable("TARGET_SEARCH_CALLBACK", WeakMainResultReceiver(SearchTargetReceiver(this@GroupShareChooseTargetFragment, view, lifecycle)))
                putStringArrayList("CURRENT_CHOOSE_GROUPS", ArrayList(targetInfoAdapter.getCheckedGroupNames()))
            }).go(requireContext())
        }

        checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            targetInfoAdapter.setAllChecked(isChecked)
            changeBottomStatus(view)
        }
        allItemsCheckBox = view.findViewById(R.id.all_items_check_box)
        allItemsCheckBox.setOnCheckedChangeListener(checkedChangeListener)
        view.findViewById<Button>(R.id.confirm_btn).setOnClickListener { onConfirm() }

        viewModel.wxGroup.observe(viewLifecycleOwner) { onGroupsLoaded(it, view) }
        viewModel.wxLabel.observe(viewLifecycleOwner) { SearchResultHandler(this, view).invoke(it) }
        updateTargetInfo(targetType, accountType)
        changeBottomStatus(view)
        return view
    }

    /**
     * Reloads the stored groups or labels of the account into the page.
     */
    fun updateTargetInfo(targetTypeSend: Int, accountType: Int) {
        isLoadingData = true
        val scene = if (targetTypeSend == 0) {
            if (accountType == 0) TargetType.MAIN_GROUP.scene else TargetType.SUB_GROUP.scene
        } else {
            if (accountType == 0) TargetType.MAIN_LABEL.scene else TargetType.SUB_LABEL.scene
        }
        viewModel.queryShareTargetInfo(scene)
    }

    /**
     * The groups of the stored JSON, the ones of the last share checked.
     */
    private fun onGroupsLoaded(json: String?, view: View) {
        isLoadingData = false
        val lastShared = readLastShareGroups(accountType)
        val items = mutableListOf<ShareGroupItem>()
        try {
            if (!json.isNullOrEmpty()) {
                Gson().fromJson(json, CurrentGroupInfo::class.java).groupNames?.forEach {
                    items.add(ShareGroupItem(it, lastShared.contains(it)))
                }
            }
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
        }
        targetInfoAdapter.setGroupItems(items)
        changeBottomStatus(view)
    }

    /**
     * Shows the count of checked rows, and checks "all" only while every row is checked.
     */
    fun changeBottomStatus(view: View) {
        val checked = if (targetType == 0) {
            targetInfoAdapter.getGroupItems().count { it.checked }
        } else {
            targetInfoAdapter.getLabelItems().count { it.checked }
        }
        val total = if (targetType == 0) targetInfoAdapter.getGroupItems().size else targetInfoAdapter.getLabelItems().size
        view.findViewById<TextView>(R.id.checked_item_num_tv).text = "已选${checked}"
        view.findViewById<Button>(R.id.confirm_btn).isEnabled = checked > 0
        allItemsCheckBox.setOnCheckedChangeListener(null)
        allItemsCheckBox.isChecked = total > 0 && checked == total
        allItemsCheckBox.setOnCheckedChangeListener(checkedChangeListener)
    }

    private fun onConfirm() {
        if (fromContentPage) {
            val targets = ArrayList<String>()
            if (targetType == 0) {
                targets.addAll(targetInfoAdapter.getCheckedGroupNames().distinct())
                saveLastShareGroups(accountType)
            } else {
                targetInfoAdapter.getCheckedLabelFriends().flatten().forEach {
                    if (!targets.contains(it)) targets.add(it)
                }
            }
            chooseCallback?.send(0, Bundle().apply { putStringArrayList("group_share_target_info", targets) })
            requireActivity().finish()
            return
        }
        val args = arguments ?: Bundle()
        lifecycleScope.launch {
            shareToTargets(
                args.getStringArrayList("group_share_images") ?: listOf(),
                targetType,
                accountType,
                args.getString("collection_activity_no", "") ?: "",
                args.getString("group_share_content"),
                args.getBoolean("group_share_play_sound", false),
                args.getString("group_share_wx_info"),
                args.getInt("broadcast_task_type", 0)
            )
        }
    }

    private fun lastShareGroupsKey(accountType: Int) =
        if (accountType == 0) "MAIN_LAST_SHARE_GROUPS" else "SUB_LAST_SHARE_GROUPS"

    private fun readLastShareGroups(accountType: Int): List<String> {
        val json = kv.readString(lastShareGroupsKey(accountType), "")
        if (json.isNullOrEmpty()) return listOf()
        return try {
            Gson().fromJson<List<String>>(json, object : TypeToken<List<String>>() {}.type) ?: listOf()
        } catch (e: Exception) {
            listOf()
        }
    }

    /**
     * Remembers the checked groups, which are checked again the next time the page opens.
     */
    fun saveLastShareGroups(accountType: Int) {
        kv.encodeString(lastShareGroupsKey(accountType), Gson().toJson(targetInfoAdapter.getCheckedGroupNames()))
    }

    fun sendToFriendsOrGroup(
        targets: List<String>,
        content: String?,
        imagePaths: List<String>,
        isPartSuccess: Boolean,
        accountType: Int,
        isShareToGroup: Boolean
    ) {
        WxAutomatorUtils.startTaskService(
            requireContext(),
            SendPicTextToTargetsTask(targets, imagePaths, content.orEmpty(), isPartSuccess, accountType, isShareToGroup)
        )
    }

    /**
     * Starts the forwarding task, then opens the activity's mini program page that it forwards.
     */
    fun sendMiniProgramToFriendsOrGroup(
        activityNo: String,
        wxName: String,
        content: String?,
        imagePaths: List<String>,
        targets: List<String>,
        isPartSuccess: Boolean,
        accountType: Int,
        isShareToGroup: Boolean
    ) {
        WxAutomatorUtils.startTaskService(
            requireContext(),
            SendMiniProgramToTargetsTask(wxName, content.orEmpty(), imagePaths, targets, isPartSuccess, accountType, isShareToGroup)
        )
        val params = hashMapOf("collection_activity_no" to activityNo)
        Handler(Looper.getMainLooper()).postDelayed({
            MiniProgramJumper.launch(KttAppInfo.getMainMiniProgramId(), "pages/activity/activity", params)
        }, 800L)
    }

    override fun onDestroy() {
        MessageCenter.getInstance().unregister(groupShareListener)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "GroupShareChooseTargetFragment"
    }
}
