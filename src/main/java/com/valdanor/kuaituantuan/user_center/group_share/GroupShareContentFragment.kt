/*
 * Builds a mass-send editing screen: the user picks an account kind, share targets, text, up to
 * six images and optionally a group-buy activity, then starts an automation task that sends either
 * a picture-text message or a mini-program card. onCreateViewBody reads the target type, restores
 * the saved account type and wires the top frame, image grid and operation menu. Results from
 * other pages come back two ways: lifecycle-bound receivers wrapped in WeakMainResultReceiver, and
 * MessageCenter messages. These update shareTargets, checkedMaterial, activityNo and the adapters.
 * On submit, online images are downloaded and merged with local paths, then handed to
 * PicTextShareTask or MiniProgramShareTask. Their onTimeout hooks and GroupShareFailedReceiver
 * offer a dialog to resend to the targets that were not reached.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.info.KttAppInfo
import app.info.LoginSession
import com.google.android.accessibility.selecttospeak.SelectToSpeakService
import com.google.gson.Gson
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.camera.CameraOpener
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.bean.UserInfoVo
import com.valdanor.kuaituantuan.gallery.view.ProgressDialog
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.picker.ImagePickerFactory
import com.valdanor.kuaituantuan.picker.MediaType
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.kuaituantuan.saver.SubDir
import com.valdanor.kuaituantuan.user_center.R
import com.valdanor.kuaituantuan.wx_automator.ReStartTaskDialog
import com.valdanor.kuaituantuan.wx_automator.UIAutoTaskData
import com.valdanor.kuaituantuan.wx_automator.WxAutomatorUtils
import com.valdanor.kuaituantuan.wx_automator.js_auto.JSTaskParams
import com.valdanor.pinduoduo.basekit.message.Message0
import com.valdanor.pinduoduo.basekit.message.MessageCenter
import com.valdanor.pinduoduo.basekit.message.MessageReceiver
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.pinduoduo.tiny.share.auto.guide.NormalPerSettingDialog
import com.valdanor.pinduoduo.tiny.share.ui.dialog.ChooseAccountDialog
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permission.util.AccessibilityUtils
import permission.util.OverlayPermissionHelper
import apm.file.SensitiveApiGuard
import app.thread.HandlerManager
import userbinding.ButtonEditBinding
import userbinding.RelativeLayoutBinding
import app.wechat.rules.ExtractLinkTask
import app.wechat.rules.SendMiniProgramToTargetsTask
import app.wechat.rules.SendPicTextToTargetsTask
import java.io.File

/**
 * Registered under the route name group_share_page. The public vars below hold the editing state
 * that the submit handler reads when it builds a task.
 */
@Route("group_share_page")
class GroupShareContentFragment : BaseFragment() {

    /**
     * Turns a share-failure message into a resend prompt: it rebuilds failed targets, images and
     * text from the JSON payload and shows a ReStartTaskDialog. The dialog's callback relaunches
     * the share through WxAutomatorUtils.startShareTask. It holds a strong reference to the
     * fragment; initOperateMenu unregisters it when the view lifecycle is destroyed.
     */
    class GroupShareFailedReceiver(private val fragment: GroupShareContentFragment) : MessageReceiver {
        companion object {
            /**
             * Relaunches only when the dialog reports which == 0; any other value returns without
             * starting anything. The data bundle is never read.
             */
            private fun restartTask(
                taskType: Int,
                accountType: Int,
                isShareToGroup: Boolean,
                failedTargetIds: ArrayList<String>,
                imagePaths: ArrayList<String>,
                content: String,
                defaultShareTargetId: String,
                queryParamsMap: HashMap<String, String>,
                which: Int,
                data: Bundle?,
            ) {
                if (which != 0) {
                    return
                }

                // Type 7 is relaunched with only targets, images and text. Every other type is
                // relaunched as type 8 with the default share target, the main mini-program id,
                // the activity page path and the collected query params.
                if (taskType == 7) {
                    val taskParams = JSTaskParams(
                        7,
                        accountType
                    )

                    WxAutomatorUtils.startShareTask(
                        AppContextHolder.getContext(),
                        taskParams,
                        null,
                        isShareToGroup,
                        failedTargetIds,
                        imagePaths,
                        content,
                        null,
                        null,
                        null,
                        null
                    )

                } else {
                    val taskParams = JSTaskParams(
                        8,
                        accountType
                    )

                    WxAutomatorUtils.startShareTask(
                        AppContextHolder.getContext(),
                        taskParams,
                        null,
                        isShareToGroup,
                        failedTargetIds,
                        imagePaths,
                        content,
                        defaultShareTargetId,
                        KttAppInfo.getMainMiniProgramId(),
                        "pages/activity/activity",
                        queryParamsMap
                    )
                }
            }
        }

        /**
         * Only the two failure names are handled; any other name falls through the when with no
         * effect.
         */
        override fun onReceive(msg: Message0) {
            when (msg.name) {
                "GROUP_SHARE_PIC_TEXT_FAILED",
                "GROUP_SHARE_MINI_PROGRAM_FAILED",
                -> {
                    // A missing key or wrong type in the payload throws here and is only logged,
                    // so a malformed message shows no dialog.
                    try {
                        PLog.i(TAG, msg.payload.toString())
                        val accountType = msg.payload.getInt("account_type")
                        val taskType = msg.payload.getInt("task_type")
                        val jsonArray = msg.payload.getJSONArray("failed_target_ids")
                        val isPartSuccess = msg.payload.getBoolean("is_part_success")

                        // Target ids are de-duplicated and empty entries dropped, keeping
                        // first-seen order, e.g. ["a", "", "b", "a"] becomes [a, b]. contains
                        // makes this quadratic in the list size.
                        val failedTargetIds = ArrayList<String>()
                        for (i in 0 until jsonArray.length()) {
                            val targetId = jsonArray.getString(i)
                            if (!targetId.isNullOrEmpty() && !failedTargetIds.contains(targetId)) {
                                failedTargetIds.add(targetId)
                            }
                        }

                        //分享内容
                        val content = msg.payload.getString("content")
                        val imagePathsArray = msg.payload.getJSONArray("image_paths")
                        val imagePaths = ArrayList<String>()
                        // Image paths get the same filtering as target ids: empties dropped,
                        // duplicates kept once, order preserved.
                        for (p in 0 until imagePathsArray.length()) {
                            val path = imagePathsArray.getString(p)
                            if (!path.isNullOrEmpty() && !imagePaths.contains(path)) {
                                imagePaths.add(path)
                            }
                        }

                        val isShareToGroup = msg.payload.getBoolean("is_share_to_group")

                        // These keep their defaults (false, empty string, empty map) unless
                        // taskType is 8, so a type 7 failure never reads the mini-program keys.
                        var noTransferPermission = false
                        // 小程序分享的参数
                        val queryParamsMap = HashMap<String, String>()
                        var defaultShareTargetId = ""
                        if (taskType == 8) {
                            defaultShareTargetId =
                                msg.payload.getString("default_share_target_id")
                            noTransferPermission =
                                msg.payload.getBoolean("no_transfer_permission")
                            // Every key of query_params is copied as a string into queryParamsMap;
                            // restartTask passes the map on for the mini-program relaunch.
                            val queryParams = msg.payload.getJSONObject("query_params")
                            val keys = queryParams.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = queryParams.getString(key)
                                queryParamsMap[key] = value
                            }
                        }

                        // If the fragment has no activity any more, the payload has already been
                        // logged but no dialog is shown.
                        fragment.activity?.let { activity ->
                            val dialog = ReStartTaskDialog(activity) { which, data ->
                                restartTask(
                                    taskType, accountType, isShareToGroup, failedTargetIds,
                                    imagePaths, content, defaultShareTargetId, queryParamsMap,
                                    which, data
                                )
                            }

                            // The title picks one of four strings: group or friend from
                            // isShareToGroup, then partial or full failure from isPartSuccess.
                            val contentDesc = AppContextHolder.getContext().getString(
                                if (isShareToGroup) {
                                    if (isPartSuccess) R.string.tt_request_share_task_part_failed_group else R.string.tt_request_share_task_failed_group
                                } else {
                                    if (isPartSuccess) R.string.tt_request_share_task_part_failed_friend else R.string.tt_request_share_task_failed_friend
                                }
                            )

                            // The sub message is filled only when a type 8 payload reported
                            // no_transfer_permission; otherwise the dialog gets an empty string.
                            val subMessage = if (noTransferPermission) {
                                AppContextHolder.getContext()
                                    .getString(R.string.tt_no_transfer_permission_sub_message)
                            } else {
                                ""
                            }

                            PLog.i(
                                TAG,
                                "taskType : $taskType  isPartSuccess : $isPartSuccess noTransferPermission : $noTransferPermission   title : $contentDesc  subMsg : $subMessage"
                            )

                            dialog.show(contentDesc, subMessage)
                        }
                    } catch (e: Exception) {
                        PLog.e(TAG, e.message.orEmpty())
                    }
                }
            }
        }
    }

    /**
     * Extends SendMiniProgramToTargetsTask to add a timeout handler. It keeps every constructor
     * value plus the fragment and activityNo so the unsent targets can be resent with the same
     * settings.
     */
    class MiniProgramShareTask(
        private val wxInfo: String,
        private val content: String,
        private val imagePaths: List<String>,
        private val targets: List<String>,
        private val isPartSuccess: Boolean,
        private val accountType: Int,
        private val isShareToGroup: Boolean,
        private val fragment: GroupShareContentFragment,
        private val activityNo: String
    ) : SendMiniProgramToTargetsTask(
        wxInfo,
        content,
        imagePaths,
        targets,
        isPartSuccess,
        accountType,
        isShareToGroup
    ) {

        companion object {
            /**
             * Acts only when which == 0. It then starts a plain SendMiniProgramToTargetsTask for
             * targets from index hasSendNum up to allTargetsNum. 800 ms later it opens the main
             * mini program's activity page with collection_activity_no, the same order and delay
             * as sendMiniProgramToFriendsOrGroup.
             */
            @JvmStatic
            private fun retryRemainingTargets(
                targets: List<String>,
                hasSendNum: Int,
                allTargetsNum: Int,
                fragment: GroupShareContentFragment,
                wxInfo: String,
                content: String,
                imagePaths: List<String>,
                isPartSuccess: Boolean,
                accountType: Int,
                isShareToGroup: Boolean,
                activityNo: String,
                which: Int,
                data: Bundle?,
            ) {

                if (which != 0) {
                    return
                }

                // Precondition: hasSendNum <= allTargetsNum <= targets.size, otherwise subList
                // throws IndexOutOfBoundsException. Example: 25 targets with hasSendNum 18 resends
                // the 7 targets at indices 18 to 24.
                val taskList = targets.subList(hasSendNum, allTargetsNum)
                // Returns before starting anything if the fragment has lost its activity, so
                // neither the task nor the mini-program launch happens.
                val activity = fragment.activity ?: return
                WxAutomatorUtils.startTaskService(
                    activity,
                    SendMiniProgramToTargetsTask(
                        wxInfo,
                        content,
                        imagePaths,
                        taskList,
                        isPartSuccess,
                        accountType,
                        isShareToGroup
                    )
                )

                val queryParamsMap = HashMap<String, String>()
                queryParamsMap["collection_activity_no"] = activityNo

                // The 800 ms delay on the main handler puts the mini-program launch after the task
                // service has been asked to start.
                HandlerManager.mainHandler().postDelayed(
                    { sendQuery(queryParamsMap) },
                    800L
                )
            }

            @JvmStatic
            private fun sendQuery(queryParams: HashMap<String, String>) {
                MiniProgramJumper.launch(
                    KttAppInfo.getMainMiniProgramId(),
                    "pages/activity/activity",
                    queryParams
                )
            }
        }

        /**
         * Decides whether part of the send is left and, if so, offers a resend. The dialog text is
         * the group_share_time_out_desc string from the bundle, or 群发中断 when that is missing or
         * empty.
         */
        override fun onTimeout(data: Bundle?) {
            // super runs first, so the base task's own timeout handling happens before the restart
            // dialog is built.
            super.onTimeout(data)
            val timeoutDesc = data?.getString(
                "group_share_time_out_desc",
                ""
            ) ?: ""
            // curIndex and allTargetsNum come from the shared UIAutoTaskData instance, not from
            // this task's fields. hasSendNum is curIndex * 9, e.g. curIndex 2 gives 18; with
            // allTargetsNum 25 the dialog offers the last 7.
            val curIndex = UIAutoTaskData.instance.curIndex
            val hasSendNum = curIndex * 9

            val allTargetsNum = UIAutoTaskData.instance.allTargetsNum

            PLog.i(
                TAG,
                "sendMiniProgramToFriendsOrGroup : hasSendNum : $hasSendNum  " +
                        "curIndex : $curIndex   allTargetsNum : $allTargetsNum"
            )

            // When hasSendNum reaches or exceeds allTargetsNum nothing is shown; the timeout is
            // then only logged.
            if (hasSendNum < allTargetsNum) {
                // No dialog is created when the fragment is detached from its activity.
                fragment.activity?.let {
                    ReStartTaskDialog(
                        it
                    ) { which, data ->

                        retryRemainingTargets(
                            targets,
                            hasSendNum,
                            allTargetsNum,
                            fragment,
                            wxInfo,
                            content,
                            imagePaths,
                            isPartSuccess,
                            accountType,
                            isShareToGroup,
                            activityNo,
                            which,
                            data
                        )
                    }.show(
                        timeoutDesc.ifEmpty {
                            "群发中断"
                        }
                    )
                }
            }
        }
    }

    /**
     * Same timeout-and-resend pattern for picture-text sends, without the mini-program launch. It
     * always shows the fixed 群发中断 message.
     */
    class PicTextShareTask(
        private val targets: List<String>,
        private val images: List<String>,
        private val text: String,
        private val isPartSuccess: Boolean,
        private val accountType: Int,
        private val isShareToGroup: Boolean,
        private val fragment: GroupShareContentFragment
    ) : SendPicTextToTargetsTask(
        targets, images, text, isPartSuccess, accountType, isShareToGroup
    ) {

        companion object {
            @JvmStatic
            private fun sendRemainingTargets(
                fragment: GroupShareContentFragment,
                targets: List<String>,
                hasSendNum: Int,
                allTargetsNum: Int,
                images: List<String>,
                text: String,
                isPartSuccess: Boolean,
                accountType: Int,
                isShareToGroup: Boolean,
                which: Int,
                data: Bundle?,
            ) {
                // Acts only on which == 0. The retry starts a base SendPicTextToTargetsTask, so
                // the resent batch has no restart dialog of its own.
                if (which != 0) {
                    return
                }

                // Same subList precondition as the mini-program retry: hasSendNum <= allTargetsNum
                // <= targets.size, e.g. 20 targets with hasSendNum 9 resends 11.
                val taskList = targets.subList(hasSendNum, allTargetsNum)

                // requireContext throws IllegalStateException if the fragment is no longer
                // attached; this path has no activity null check.
                WxAutomatorUtils.startTaskService(
                    fragment.requireContext(),
                    SendPicTextToTargetsTask(
                        taskList,
                        images,
                        text,
                        isPartSuccess,
                        accountType,
                        isShareToGroup
                    )
                )
            }
        }

        override fun onTimeout(data: Bundle?) {
            super.onTimeout(data)
            val curIndex = UIAutoTaskData.instance.curIndex
            val hasSendNum = curIndex * 9
            val allTargetsNum = UIAutoTaskData.instance.allTargetsNum

            PLog.i(
                TAG, "sendToFriendsOrGroup : hasSendNum : $hasSendNum  " +
                        "curIndex : $curIndex   allTargetsNum : $allTargetsNum"
            )

            if (hasSendNum < allTargetsNum) {
                // Catches failures from requireContext or dialog creation, for example when the
                // fragment has been detached, and only logs them.
                try {
                    ReStartTaskDialog(
                        fragment.requireContext()
                    ) { which, data ->
                        sendRemainingTargets(
                            fragment,
                            targets,
                            hasSendNum,
                            allTargetsNum,
                            images,
                            text,
                            isPartSuccess,
                            accountType,
                            isShareToGroup,
                            which,
                            data
                        )
                    }.show("群发中断")
                } catch (e: Exception) {
                    PLog.i(TAG, e.message ?: "")
                }
            }
        }
    }

    companion object {
        const val TAG = "GroupShareContentFragment"
    }

    /**
     * 目标对象类型，0 群聊 1 朋友
     */
    var targetType = 0

    /**
     * 0 selects the account kind titled tt_wx_plural and any other value the one titled
     * tt_qw_plural. It is restored from and saved to the key-value store under
     * group_share_account_type.
     */
    var accountType = 0

    /**
     * 拼团编号
     */
    var activityNo = ""

    /**
     * 选中的群发目标列表
     */
    var shareTargets = arrayListOf<String>()

    /**
     * Null until onCreateViewBody runs; later code reaches views only through safe calls on it.
     */
    private var mBinding: RelativeLayoutBinding? = null

    /**
     * Initialised in onCreateViewBody; showChooseAccountDLG writes to it, so it must not be
     * touched before the view is created.
     */
    private lateinit var kv: MMKV

    /**
     * Created in initPicRv. The submit handler, alertTips and the material callbacks all read it,
     * so they depend on the view having been built.
     */
    private lateinit var picAdapter: PicAdapter

    /**
     * Material selections keyed by momentId. Each entry's checkedUrlMap maps an image path to its
     * position in the picked order; that position sorts the grid and is shifted down when an
     * earlier image is removed.
     */
    private var checkedMaterial = HashMap<String, MaterialCheckedInfo>()

    // 接收选中的团购活动，插入团购信息或团购小程序链接
    private val listener = object : MessageReceiver {
        // Unregisters itself on the first MASS_GROUP_SELECTED message, so each registration
        // handles one selection and then stops listening. Only the first entry of items is used.
        // action_type 0 fills the group-buy card; action_type 1 requests a mini-program link when
        // the activity number is non-empty; other values do nothing.
        override fun onReceive(message: Message0) {
            if (message.name == "MASS_GROUP_SELECTED") {
                MessageCenter.getInstance().unregister(this)
                PLog.i(TAG, message.payload.toString())
                try {
                    val actionType = message.payload.getInt("action_type")
                    val items = message.payload.getJSONArray("items")
                    val userInfo = message.payload.getString("user_info")
                    if (items.length() > 0) {
                        // Gson parse errors and view errors are logged here; missing payload keys
                        // are caught by the outer try.
                        try {
                            val gson = Gson()
                            val kttActivityInfo =
                                gson.fromJson(items.get(0).toString(), KttActivityInfo::class.java)
                            val activityUserInfo = gson.fromJson(userInfo, UserInfoVo::class.java)
                            PLog.i(TAG, "kttActivityInfo : $kttActivityInfo")
                            when (actionType) {
                                0 -> initKttGroupInfo(kttActivityInfo, activityUserInfo)
                                1 -> if (!TextUtils.isEmpty(kttActivityInfo.activityNo)) {
                                    val queryMap = HashMap<String, String>()
                                    queryMap["collection_activity_no"] = kttActivityInfo.activityNo ?: ""
                                    getMiniProgramLink(
                                        KttAppInfo.getMainMiniProgramId(),
                                        "pages/activity/activity",
                                        queryMap
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            PLog.i(TAG, e.message ?: "")
                        }
                    }
                } catch (e: Exception) {
                    PLog.i(TAG, e.message ?: "")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return GroupShareContentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    /**
     * Order matters. targetType (default 0) must be read before the toolbar title, and kv plus
     * accountType before initTopFrame, which reads both. The menu's click handlers use picAdapter,
     * which initPicRv creates.
     */
    fun onCreateViewBody(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        targetType = arguments?.getInt(
            "group_share_target_type",
            0
        ) ?: 0

        toolbar.setTitle(
            AppContextHolder.getContext().getString(
                if (targetType == 0) {
                    R.string.tt_group_send
                } else {
                    R.string.tt_friends_send
                }
            )
        )

        val binding = RelativeLayoutBinding.inflate(inflater, container, false)
        mBinding = binding
        kv = MMKV.getGlobalConfigForScene(MMKV.SCENE.GROUP_SHARE)
        accountType = kv.readInt("group_share_account_type", 0)
        // Adjust-pan makes the window pan instead of resizing when the keyboard opens; the mode is
        // set on the whole activity window.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        initTopFrame(binding)
        initPicRv(binding.recyclerList)
        initOperateMenu(binding.contentBinding)
        return binding.root
    }

    /**
     * A null activity info hides the card and clears activityNo, which makes submit send
     * picture-text instead of the mini program. Otherwise it shows the card, stores activityNo and
     * fills title, count, avatar, nickname and the first goods picture.
     */
    private fun initKttGroupInfo(kttActivityInfo: KttActivityInfo?, activityUserInfo: UserInfoVo) {
        if (kttActivityInfo == null) {
            mBinding?.contentFrame?.visibility = View.GONE
            activityNo = ""
        } else {
            mBinding?.contentFrame?.visibility = View.VISIBLE
            mBinding?.rightLayout?.visibility = View.VISIBLE
            activityNo = kttActivityInfo.activityNo ?: ""
            mBinding?.subtitleText?.text = kttActivityInfo.activityTitle ?: ""
            // The count line is shown only for a non-null, non-zero participateCount, e.g. 12
            // renders as 12跟团.
            if (kttActivityInfo.participateCount != null && kttActivityInfo.participateCount != 0L) {
                mBinding?.countText?.visibility = View.VISIBLE
                mBinding?.countText?.text = "${kttActivityInfo.participateCount ?: 0L}跟团"
            } else {
                mBinding?.countText?.visibility = View.GONE
            }
            GlideUtils.with(requireContext())
                .load(activityUserInfo.avatar)
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(mBinding?.avatarImage)
            mBinding?.labelText?.text = activityUserInfo.nickName
            // Only the first goods picture is loaded. With no pictures, moreImage is not reloaded
            // and keeps whatever it showed before.
            val picUrl = if (!kttActivityInfo.goodsPicList.isNullOrEmpty()) {
                kttActivityInfo.goodsPicList?.get(0)?.picUrl
            } else {
                null
            }
            if (picUrl != null) {
                GlideUtils.with(requireContext())
                    .load(picUrl)
                    .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                    .into(mBinding?.moreImage)
            }
        }
    }

    /**
     * Value 0 opens the camera and 1 the image picker limited to maxAddNum; the camera path takes
     * one image regardless of the limit.
     */
    private fun popSelectImageDialog(maxAddNum: Int) {
        KttPopupMenu(context).apply {
            addValueItem(0, "拍摄")
            addValueItem(1, "从相册选择")
            setListener {
                when (it) {
                    0 -> {
                        selectCamera()
                    }
                    1 -> {
                        selectImagePicker(maxAddNum)
                    }
                }
            }
        }.show()
    }

    /**
     * Only a non-empty path whose file exists is added, as a local PicItem with an empty momentId.
     * Video results are excluded by setImageOnly.
     */
    private fun selectCamera() {
        CameraOpener(
            requireContext(),
            object : CameraOpener.OpenCallback {
                override fun onMediaResult(path: String?, isVideo: Boolean) {
                    path?.let {
                        if (it.isNotEmpty() && File(path).exists()) {
                            picAdapter.addPics(listOf(
                                PicItem(it, "", true)
                            ))
                        }
                    }
                }
            })
            .setImageOnly(true)
            .setVideoOnly(false)
            .open()
    }

    /**
     * Each selected path becomes a local PicItem with an empty momentId, appended to the grid; an
     * empty selection leaves the grid unchanged.
     */
    private fun selectImagePicker(maxAddNum: Int) {
        ImagePickerFactory.ofFragment(this)
            .withCapture(false)
            .withMediaType(MediaType.IMAGE)
            .withMaxSelectable(maxAddNum)
            .withSelectionCallback { selected, _ ->
                if (selected.isNotEmpty()) {
                    picAdapter.addPics(selected.map { PicItem(it, "", true) })
                }
            }
            .requestPermissionAndStart()
    }

    /**
     * 图片操作结果回调，包括添加图片、清除图片、选择相册和拍摄
     */
    @Suppress("UNCHECKED_CAST")
    private fun initPicRv(recycleView: RecyclerView) {
        // The adapter is created with the same six-image limit used by the operation grid. In its
        // callback, which 1 removes an item and which 2 asks to add more; a null bundle or any
        // other value is ignored.
        picAdapter = PicAdapter(6) { which, data ->
            data?.let {
                when (which) {
                    1 -> {
                        //清除相册对应的素材
                        val position = it.getInt("CLEAR_PIC_ITEM_POSITION")
                        val clearPic = it.getSerializable("CLEAR_PIC_ITEM") as PicItem?
                        // 确保要删除的素材只要不是用户本地相册选中的都要去维护下已选素材情况
                        if (clearPic != null && !clearPic.isLocalFile) {
                            val momentId = clearPic.momentId
                            val path = clearPic.path
                            val itemInfo = checkedMaterial[momentId]
                            val checkedMap = itemInfo?.checkedUrlMap
                            val deletedItemPos = checkedMap?.get(path)
                            if (itemInfo != null && checkedMap != null && deletedItemPos != null) {
                                checkedMap.remove(path)
                                // itemChecked is cleared as soon as one image of the moment is
                                // removed, even when other images from that moment stay selected.
                                itemInfo.itemChecked = false
                                itemInfo.checkedUrlMap = checkedMap
                                checkedMaterial[momentId] = itemInfo
                                // Example: positions a→0, b→1, c→2. Removing b (position 1)
                                // deletes b and shifts c from 2 to 1, so positions stay contiguous
                                // for the next sort in the material callback.
                                checkedMaterial.values.forEach { items ->
                                    items.checkedUrlMap.keys.forEach { key ->
                                        val value = items.checkedUrlMap[key] ?: 0
                                        // 删除素材项位置后面的素材位置都要向左移动一位
                                        if (value > deletedItemPos) {
                                            items.checkedUrlMap[key] = value - 1
                                        }
                                    }
                                }
                            }
                        }
                        // The adapter item is removed whether or not the bookkeeping above ran, so
                        // local files and untracked items also disappear.
                        picAdapter.removePicAt(position)
                    }

                    2 -> {
                        //添加
                        val maxLocalPicNum = it.getInt("MAX_ADD_PIC_NUM", 0)
                        if (maxLocalPicNum > 0) {
                            popSelectImageDialog(maxLocalPicNum)
                        }
                    }
                }
            }
        }
        // Images are laid out in three vertical columns, so six images fill two rows.
        recycleView.layoutManager = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
        recycleView.adapter = picAdapter
    }

    /**
     * Fills the account title and search hint from accountType, the send-mode label from
     * targetType and the selected count from shareTargets. It also wires the account, target and
     * clear-group-buy clicks; the group-buy card starts hidden.
     */
    private fun initTopFrame(binding: RelativeLayoutBinding) {

        binding.titleText.text =  AppContextHolder.getContext().getString(
            if (accountType == 0) {
                R.string.tt_wx_plural
            } else {
                R.string.tt_qw_plural
            }
        )

        binding.searchInput.hint = String.format(
            AppContextHolder.getContext().getString(R.string.tt_search),
            AppContextHolder.getContext().getString(
                if (accountType == 0) {
                    R.string.tt_wx_plural
                } else {
                    R.string.tt_qw_plural
                }
            )
        )

        // activityNo is empty on a fresh screen, so rightLayout starts hidden; initKttGroupInfo
        // shows it later.
        binding.rightLayout.visibility =
            if (activityNo.isEmpty()) View.GONE else View.VISIBLE

        binding.headerLayout.setOnClickListener {
            if (ClickThrottle.isWithinGap(500L)) return@setOnClickListener
            showChooseAccountDLG()
        }

        binding.statusText.text =
            AppContextHolder.getContext().getString(
                if (targetType == 0) {
                    R.string.tt_group_send
                } else {
                    R.string.tt_friends_send
                }
            )

        // The 已选N label is refreshed only here and in the target callback, e.g. picking 3 targets
        // shows 已选3.
        binding.actionText.text = "已选${shareTargets.size}"

        // The receiver is bound to the view lifecycle and passed to the target page wrapped in
        // WeakMainResultReceiver. A result replaces shareTargets entirely, and a result without
        // the list clears it; a null bundle changes nothing.
        val listener = object : LifecycleReceiver(viewLifecycleOwner.lifecycle) {
            override fun onReceiveResult(resultCode: Int, data: Bundle?) {
                data?.let {
                    val targets = it.getStringArrayList("group_share_target_info") ?: listOf<String>()

                    shareTargets.clear()
                    shareTargets.addAll(targets)
                    binding.actionText.text = "已选${shareTargets.size}"
                }
            }
        }

        val chooseTargetCallback = WeakMainResultReceiver(listener)

        binding.actionText.setOnClickListener {
            if (ClickThrottle.isWithinGap(500L)) return@setOnClickListener
            // The target page receives the current target type and account type plus the callback;
            // it does not receive the already selected targets.
            Router.build("group_share_choose_target_page")
                .with(
                    bundleOf(
                        "group_share_target_type" to targetType,
                        "group_share_account_type" to accountType,
                        "CHOOSE_SHARE_TARGET_CALLBACK" to chooseTargetCallback,
                        "from_new_group_share_content_page" to true
                    )
                )
                .go(requireContext())
        }

        binding.contentFrame.visibility = View.GONE

        // Clearing the group-buy selection empties activityNo, so the next submit sends
        // picture-text. This click uses isRapidClick rather than the 500 ms gap check.
        binding.leftLayout.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            activityNo = ""
            binding.contentFrame.visibility = View.GONE
            binding.rightLayout.visibility = View.GONE
        }
    }

    /**
     * Sets up keyboard dismissal on the attach button, registers the failure receiver for the
     * view's lifetime and builds the submit flow, then fills the operation grid.
     */
    private fun initOperateMenu(operateMenuBinding: ButtonEditBinding) {
        operateMenuBinding.attachImage.setOnClickListener {
            it.clearFocus()
            val imm = SensitiveApiGuard.getSystemServiceByName(
                AppContextHolder.getContext(),
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager?
            imm?.hideSoftInputFromWindow(operateMenuBinding.attachImage.windowToken, 0)
        }

        // Registered each time the view is created. The observer below unregisters this receiver
        // and the group-buy listener on view destroy, so a pending MASS_GROUP_SELECTED
        // registration does not outlive the view.
        val groupShareListener = GroupShareFailedReceiver(this)
        MessageCenter.getInstance().register(groupShareListener, "GROUP_SHARE_PIC_TEXT_FAILED")
        MessageCenter.getInstance().register(groupShareListener, "GROUP_SHARE_MINI_PROGRAM_FAILED")
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                MessageCenter.getInstance().unregister(groupShareListener)
                MessageCenter.getInstance().unregister(this@GroupShareContentFragment.listener)
            }
        })

        // A second tap within 1200 ms only shows a toast. Otherwise the send runs on the main
        // dispatcher in the view model's scope: permissions, targets, content, optional download,
        // then the task.
        operateMenuBinding.submitButton.setOnClickListener {
            if (ClickThrottle.isWithinGap(1200L)) {
                ToastUtils.showToastMessage("发送中，请勿频繁操作")
                return@setOnClickListener
            }

            PLog.i(TAG, "start group share")
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                // Both the accessibility service check and overlay permission must pass. If either
                // fails, the settings dialog opens and nothing is sent.
                if (!AccessibilityUtils.isAccessibilityServiceEnabled(
                        requireContext(),
                        SelectToSpeakService::class.java
                    ) ||
                    !OverlayPermissionHelper.hasOverlayPermission(requireContext())
                ) {
                    NormalPerSettingDialog.newInstance().show(
                        (requireContext() as FragmentActivity).supportFragmentManager,
                        "perSettingDialog"
                    )
                    return@launch
                }

                //图文/链接消息中的文字内容
                val content = operateMenuBinding.inputField.text.toString().trim()

                //图片的本地/线上路径, 有序
                val localImagePaths: ArrayList<String> = arrayListOf()
                val onLineImagePaths: ArrayList<String> = arrayListOf()

                // Paths are taken in grid order and split by FileUtils2.isLocalPath into local
                // files and online URLs.
                val imagePaths = arrayListOf<String>().apply {
                    picAdapter.getPics().forEach { picItem ->
                        add(picItem.path)
                    }
                }
                // 将添加的图片按照本地/线上的进行分类
                imagePaths.forEach { path ->
                    if (FileUtils2.isLocalPath(path)) {
                        localImagePaths.add(path)
                    } else {
                        onLineImagePaths.add(path)
                    }
                }

                // Targets are checked before content, so an empty screen first reports the missing
                // group or friend choice.
                if (shareTargets.isEmpty()) {
                    ToastUtils.showToastMessage(
                        if (targetType == 0) {
                            "请选择群发群聊"
                        } else {
                            "请选择群发好友"
                        }
                    )
                    return@launch
                }

                // At least one of text, image or group-buy activity is required; images count only
                // after the split above.
                if (content.isEmpty() && localImagePaths.isEmpty() && onLineImagePaths.isEmpty() && activityNo.isEmpty()) {
                    ToastUtils.showToastMessage("请添加图片/文案/团购")
                    return@launch
                }

                // 如果有网络图片需要先下载
                val downLoadPagePaths = arrayListOf<String>()
                // Online images are saved through ImageSaver.startSync into the TMP_SHOW
                // subdirectory. The progress dialog is optional; a failure creating it is
                // swallowed and the download proceeds without progress.
                if (onLineImagePaths.isNotEmpty()) {
                    var progressDialog: ProgressDialog? = null
                    try {
                        progressDialog = ProgressDialog(requireActivity())
                    } catch (e: Exception) {
                    }
                    try {
                        progressDialog?.show()
                        val pagPathSaverInfo = ImageSaver.newBuilder(AppContextHolder.getContext())
                            .setRequestId("group_share")
                            .setSubDir(SubDir.TMP_SHOW)
                            .setProgress(progressDialog)
                            .addUrls(onLineImagePaths)
                            .startSync()

                        try {
                            // Null entries are dropped, so a partial download failure sends fewer
                            // images without telling the user.
                            val pagPathList = pagPathSaverInfo.filterNotNull()
                            progressDialog?.dismiss()
                            downLoadPagePaths.addAll(pagPathList)
                        } catch (e: Exception) {
                            PLog.i(TAG, e.message.orEmpty())
                        }
                    } catch (e: Exception) {
                        progressDialog?.dismiss()
                        PLog.i(TAG, e.message.orEmpty())
                    }
                }
                // Local images are appended after the downloaded ones, so the order can differ
                // from the grid. Example: grid [local1, url1] sends [downloaded url1, local1].
                downLoadPagePaths.addAll(localImagePaths)
                // Only a total download failure aborts; one surviving image is enough to continue.
                if (onLineImagePaths.isNotEmpty() && downLoadPagePaths.isEmpty()) {
                    ToastUtils.showToastMessage("图片下载失败，请重试")
                    return@launch
                }

                // 根据是否有团购编号确定是要发送图文还是拼团小程序
                if (activityNo.isEmpty()) {
                    sendToFriendsOrGroup(
                        shareTargets, content, downLoadPagePaths, false, accountType,
                        targetType == 1
                    )
                } else {
                    val wxName = mBinding?.searchInput?.text.toString().trim()
                    if (wxName.isEmpty()) {
                        ToastUtils.showToastMessage("请输入微信昵称")
                        return@launch
                    }
                    sendMiniProgramToFriendsOrGroup(
                        activityNo,
                        wxName,
                        content,
                        downLoadPagePaths,
                        shareTargets,
                        false,
                        accountType,
                        targetType == 1
                    )
                }
            }
        }
        initOperateItems(operateMenuBinding.messageList)
    }

    /**
     * Builds the five-item operation grid and the material callback. Result code 7 replaces the
     * chosen material images, code 6 appends chosen text, and other codes or a null bundle are
     * ignored.
     */
    @Suppress("UNCHECKED_CAST")
    private fun initOperateItems(view: RecyclerView) {
        val adapter = OperateAdapter()

        val callback = object : LifecycleReceiver(viewLifecycleOwner.lifecycle) {
            override fun onReceiveResult(resultCode: Int, data: Bundle?) {
                resultCode.let { code ->
                    data?.run {
                        when (code) {

                            7 -> {
                                val addedMaterial =
                                    data.getSerializable("checked_material_moments") as HashMap<String, MaterialCheckedInfo>?
                                        ?: hashMapOf()
                                // 当前选中的素材
                                checkedMaterial.clear()
                                checkedMaterial.putAll(addedMaterial)
                                // Material images are ordered by their recorded positions across
                                // all moments, then existing local images are appended. Previous
                                // non-local grid items are replaced. Example: moment A {p1→1},
                                // moment B {p2→0} and local L give [p2, p1, L].
                                val pics = hashMapOf<PicItem, Int>()

                                //先按照已选择的素材的先后顺序排序
                                checkedMaterial.keys.forEach { momentId ->
                                    checkedMaterial[momentId]?.checkedUrlMap?.let { map ->
                                        map.keys.forEach { path ->
                                            val picItem =
                                                PicItem(path, momentId, false)
                                            val position = map[path]
                                            position?.let {
                                                pics[picItem] = it
                                            }
                                        }
                                    }
                                }

                                val checkedPicItems = pics.entries.sortedBy { entry ->
                                    entry.value
                                }.map { set -> set.key }.toMutableList()

                                //再把本地已添加的素材放置到末尾
                                val localPics = picAdapter.getPics().filter { item -> item.isLocalFile }
                                checkedPicItems.addAll(localPics)

                                picAdapter.setPics(checkedPicItems)
                            }


                            6 -> {
                                val selectContent =
                                    data.getString(
                                        "material_choose_item_desc",
                                        ""
                                    )

                                // 选中的文案拼接在已填写文案之后，总字数不超过2000
                                if (selectContent.isNotEmpty()) {
                                    mBinding?.contentBinding?.inputField?.apply {
                                        // Example: 1995 existing characters plus a 10-character
                                        // selection is 2005, so only the limit toast shows and
                                        // nothing is appended. The separating newline is not
                                        // counted.
                                        if (selectContent.length + (this.text?.length ?: 0) <= 2000) {
                                            ToastUtils.showToastMessage(
                                                AppContextHolder.getContext()
                                                    .getString(R.string.tt_add_selected_success)
                                            )
                                            if (!this.text.isNullOrEmpty()) append("\n")
                                            append(selectContent)
                                        } else {
                                            ToastUtils.showToastMessage(
                                                AppContextHolder.getContext().getString(
                                                    R.string.tt_content_not_out_2000
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The material page gets the lifecycle-bound callback wrapped in WeakMainResultReceiver
        // through its route bundle.
        val chooseMaterialCallback = WeakMainResultReceiver(callback)

        adapter.listener = object : OperateAdapter.OnOperateListener {
            override fun onOperate(type: OperateItemType) {
                when (type) {
                    OperateItemType.LOCAL_PIC -> {
                        // Free slots are 6 minus every image already in the grid, e.g. 4 images
                        // leave 2 selectable.
                        val maxLocalPicNum = 6 - picAdapter.getPicCount()
                        if (maxLocalPicNum > 0) {
                            selectImagePicker(maxLocalPicNum)
                        } else {
                            ToastUtils.showToastMessage("最多6张图")
                        }
                    }

                    OperateItemType.OWNER_MATERIAL -> {
                        // Only local images are counted, because a code 7 result replaces all
                        // material images. The current checkedMaterial is passed so the page can
                        // show what is already picked.
                        val localNum =
                            picAdapter.getPics().filter { item -> item.isLocalFile }.size
                        Router.build("material_choose_page")
                            .with(
                                bundleOf(
                                    "choose_type_from_material" to 0,
                                    "checked_material_moments" to checkedMaterial,
                                    "max_choose_material_pic_num" to 6 - localNum,
                                    "CHOOSE_MATERIAL_CALLBACK" to chooseMaterialCallback
                                )
                            )
                            .go(this@GroupShareContentFragment.requireContext())
                    }

                    // The listener is registered before the web page opens with action_type=0, so
                    // the returned selection fills the group-buy card.
                    OperateItemType.OWNER_ACTIVITY -> {
                        MessageCenter.getInstance()
                            .register(this@GroupShareContentFragment.listener, "MASS_GROUP_SELECTED")
                        Router.build("web_page")
                            .with("url", "wsa_mass_sell.html?action_type=0")
                            .go(this@GroupShareContentFragment.requireContext())
                    }

                    OperateItemType.KTT_LINK -> insertMiniProgramLink(true)

                    OperateItemType.ALBUM_LINK -> insertMiniProgramLink(false)

                    else -> {}
                }
            }
        }

        // Five columns put all five operation items in one row.
        view.layoutManager = GridLayoutManager(requireContext(), 5)
        view.adapter = adapter


        val items = mutableListOf<OperateItemWrapper>().apply {
            add(OperateItemWrapper(OperateItemType.LOCAL_PIC))
            add(OperateItemWrapper(OperateItemType.OWNER_MATERIAL))
            add(OperateItemWrapper(OperateItemType.OWNER_ACTIVITY))
            add(OperateItemWrapper(OperateItemType.KTT_LINK))
            add(OperateItemWrapper(OperateItemType.ALBUM_LINK))
        }

        adapter.setItems(items)
    }

    /**
     * Requires the accessibility service and overlay permission, else opens the settings dialog.
     * true registers for MASS_GROUP_SELECTED and opens the web page with action_type=1; the
     * listener then requests the activity link. false requests a link to the secondary mini
     * program's mall page with the user's uin and from=app.
     */
    @Suppress("UNCHECKED_CAST")
    private fun insertMiniProgramLink(isKttLink: Boolean) {
        if (AccessibilityUtils.isAccessibilityServiceEnabled(
                requireContext(), SelectToSpeakService::class.java
            ) && OverlayPermissionHelper.hasOverlayPermission(requireContext())
        ) {
            if (isKttLink) {

                MessageCenter.getInstance()
                    .register(listener, "MASS_GROUP_SELECTED")
                Router.build("web_page")
                    .with("url", "wsa_mass_sell.html?action_type=1")
                    .go(requireContext())
            } else {
                // mapOf with several pairs yields a LinkedHashMap on the JVM, a HashMap subclass,
                // so the cast below succeeds.
                val path = mapOf("uin" to LoginSession.getUin(), "from" to "app")
                getMiniProgramLink(
                    KttAppInfo.getSecondaryMiniProgramId(),
                    "/packageMain/pages/mall/mall",
                    path as HashMap<String, String>
                )
            }
        } else {
            NormalPerSettingDialog.newInstance().show(
                (requireContext() as FragmentActivity).supportFragmentManager,
                "perSettingDialog"
            )
        }
    }

    /**
     * 跳转到我们自己的小程序，获取到我们小程序的链接，然后插入到输入框中
     * @param appId 小程序的appID
     * @param pagePath 跳转到小程序的路由
     * @param queryMap 在小程序中获取到的参数
     */
    private fun getMiniProgramLink(
        appId: String,
        pagePath: String,
        queryMap: HashMap<String, String>
    ) {
        // Bound to the view lifecycle. resultCode and data are ignored: any result triggers a
        // clipboard read 1500 ms later on the main looper.
        val listener = object : LifecycleReceiver(viewLifecycleOwner.lifecycle) {
            override fun onReceiveResult(resultCode: Int, data: Bundle?) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    val clipboard = (SensitiveApiGuard.getSystemServiceByName(
                        AppContextHolder.getContext(),
                        Context.CLIPBOARD_SERVICE
                    ) as ClipboardManager)

                    val clipData = SensitiveApiGuard.getPrimaryClip(clipboard)

                    // An empty clipboard only logs; otherwise the first item's text is appended
                    // after a newline (when the field is not empty) and the 点击直达店铺小程序： prefix.
                    if (clipData != null && clipData.itemCount > 0) {
                        val item = clipData.getItemAt(0)
                        val link = item?.text ?: ""
                        PLog.i(TAG, "link : $link")
                        if (!link.isNullOrEmpty()) {
                            mBinding?.contentBinding?.inputField?.apply {
                                if (!TextUtils.isEmpty(this.text.toString())) {
                                    append("\n")
                                }
                                append("点击直达店铺小程序：")
                                append(link)
                            }
                        }
                    } else {
                        PLog.i(TAG, "clipData is null or empty")
                    }
                }, 1500)
            }
        }

        val extractLinkCallback = WeakMainResultReceiver(listener)

        // The extraction task is started before the mini program is launched, so it is already
        // running when the link becomes available.
        val extractTask = ExtractLinkTask(extractLinkCallback)

        WxAutomatorUtils.startTaskService(requireContext(), extractTask)

        MiniProgramJumper.launch(appId, pagePath, queryMap)
    }

    /**
     * Created directly rather than through a provider; only its viewModelScope is used, to run the
     * submit flow.
     */
    private val viewModel = GroupShareViewModel()

    /**
     * Returns false when grid, text and activityNo are all empty. Otherwise it shows an exit
     * dialog and returns true: 确认退出 finishes the activity, 返回编辑 only dismisses. Any exception,
     * such as picAdapter not yet initialised, is logged and false is returned.
     */
    private fun alertTips(): Boolean {
        return try {
            val text = mBinding?.contentBinding?.inputField?.text.toString().trim()
            if (picAdapter.getPics().isEmpty() && text.isEmpty() && activityNo.isEmpty()) {
                false
            } else {
                context?.let { context ->
                    KttDialog(context).apply {
                        val exitDialog = this
                        setNegativeButton("确认退出") {
                            exitDialog.dismiss()
                            requireActivity().finish()
                        }
                        setPositiveButton("返回编辑") {
                            exitDialog.dismiss()
                        }
                        setTitleAndMessage("确认退出？", "退出后本次设置不会保存")
                        show()
                    }
                }
                true
            }
        } catch (e: Exception) {
            PLog.i(TAG, e.message.orEmpty())
            false
        }
    }

    /**
     * Returns alertTips' result, which is true while unsaved input has triggered the exit dialog.
     */
    override fun onBackPressed(): Boolean {
        return alertTips()
    }

    /**
     * On selection, it updates accountType, title and search hint and saves the choice under
     * group_share_account_type for the next visit. shareTargets is left unchanged when the account
     * kind changes.
     */
    private fun showChooseAccountDLG() {
        val chooseAccountDialog = ChooseAccountDialog(
            requireContext(),
            accountType
        )
        chooseAccountDialog.setSelectionCallback { type ->
            accountType = type
            mBinding?.titleText?.text = AppContextHolder.getContext().getString(
                if (accountType == 0) {
                    R.string.tt_wx_plural
                } else {
                    R.string.tt_qw_plural
                }
            )

            // The search hint is refreshed together with the title.
            mBinding?.searchInput?.apply {
                hint = String.format(
                    AppContextHolder.getContext().getString(
                        R.string.tt_search
                    ),
                    AppContextHolder.getContext().getString(
                        if (accountType
                            == 0
                        ) {
                            R.string.tt_wx_plural
                        } else {
                            R.string.tt_qw_plural
                        }
                    )
                )
            }

            kv.encodeInt("group_share_account_type", accountType)
        }
        chooseAccountDialog.show()
    }

    /**
     * @param targets 发送的目标群
     * @param accountType 微信还是企微
     */
    fun sendToFriendsOrGroup(
        targets: List<String>,
        content: String,
        imagePaths: List<String>,
        isPartSuccess: Boolean = false,
        accountType: Int,
        isShareToGroup: Boolean = false
    ) {
        // The task start is posted to the main looper, so it runs after the current main-thread
        // work. requireContext inside the posted block throws if the fragment detached in between.
        // The fragment is handed to the task for its timeout dialog.
        Handler(Looper.getMainLooper()).post {
            WxAutomatorUtils.startTaskService(
                requireContext(),
                PicTextShareTask(
                    targets, imagePaths, content, isPartSuccess,
                    accountType, isShareToGroup, this
                )
            )
        }
        return
    }

    /**
     * Starts MiniProgramShareTask first, then 800 ms later launches the main mini program's
     * activity page with collection_activity_no. The delayed launch does not touch the fragment,
     * so it still runs if the fragment detaches in between.
     */
    fun sendMiniProgramToFriendsOrGroup(
        activityNo: String,
        wxName: String,
        content: String,
        imagePaths: List<String>,
        targets: List<String>,
        isPartSuccess: Boolean,
        accountType: Int,
        isShareToGroup: Boolean = false
    ) {
        val task = MiniProgramShareTask(
            wxName,
            content,
            imagePaths,
            targets,
            isPartSuccess,
            accountType,
            isShareToGroup,
            this,
            activityNo
        )

        WxAutomatorUtils.startTaskService(requireContext(), task)

        val params = hashMapOf<String, String>()
        params["collection_activity_no"] = activityNo

        Handler(Looper.getMainLooper()).postDelayed({
            MiniProgramJumper.launch(
                KttAppInfo.getMainMiniProgramId(),
                "pages/activity/activity",
                params
            )
        }, 800L)
    }
}
