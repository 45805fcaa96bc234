package com.valdanor.kuaituantuan.user_center.group_share

import app.wechat.rules.GroupBroadcastTask
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.gallery.view.ProgressDialog
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.kuaituantuan.saver.SubDir
import com.valdanor.kuaituantuan.user_center.StringResExIds
import com.valdanor.kuaituantuan.wx_automator.WxAutomatorUtils
import com.valdanor.kuaituantuan.wx_automator.js_auto.JSTaskParams
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.pinduoduo.basekit.message.MessageCenter

/**
 * 执行具体的分享操作，向共享群和标签发送消息
 */
internal suspend fun GroupShareChooseTargetFragment.shareToTargets(
    shareImages: List<String>,
    targetTypeSend: Int,
    accountType: Int,
    activityNo: String,
    content: String?,
    playSound: Boolean,
    wxInfo: String?,
    broadcastTaskType: Int
) {
    // 重新封装要发送的分享图片列表，检查传入的分享图片，未下载的图片则先从网络下载到本地再分享
    val sharePicLocalList: MutableList<String> = mutableListOf()
    val downloadList: MutableList<String> = mutableListOf()
    val existList: MutableList<String> = mutableListOf()

    shareImages.forEach {
        // Paths that are already regular files are sent as they are. Anything else is treated as a
        // URL to download.
        if (FileUtils2.isRegularFile(it)) {
            existList.add(it)
        } else {
            downloadList.add(it)
        }
    }
    if (downloadList.isNotEmpty()) {
        var progressDialog: ProgressDialog? = null
        try {
            // requireActivity throws when the fragment is detached. The download then goes ahead
            // without a progress dialog.
            progressDialog = ProgressDialog(requireActivity())
        } catch (e: Exception) {
        }

        try {
            progressDialog?.show()
            val filePaths = ImageSaver
                .newBuilder(AppContextHolder.getContext())
                .setRequestId("group_share")
                .setSubDir(SubDir.TMP_SHOW)
                .setProgress(progressDialog)
                .addUrls(downloadList)
                .startSync()
            progressDialog?.dismiss()

            sharePicLocalList.addAll(filePaths.toList())
        } catch (e: Exception) {
            // A failed download is only logged, and sharing continues with just the files that
            // already existed.
            PLog.i("GroupShareChooseTargetFragment", e.message ?: "")
        }
    }

    // Downloaded files come before existing ones, so mixed input is not sent in the order of
    // shareImages.
    sharePicLocalList.addAll(existList)

    // 0 sends to groups and 1 to label friends. Any other value sends nothing.
    if (targetTypeSend == 0) {
        // 获取选定的共享群名称列表
        val checkedItemNameList = targetInfoAdapter.getCheckedGroupNames()
        val groupNames = mutableListOf<String>()
        // 去除重复的群名称
        checkedItemNameList.forEach {
            if (!groupNames.contains(it)) {
                groupNames.add(it)
            }
        }
        // Checking the raw list matches checking groupNames, since de-duplication keeps at least
        // one name.
        if (checkedItemNameList.isEmpty()) {
            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(StringResExIds.noGroupSelectedTip))
            return
        }
        // Saved before wxInfo is validated, so the selection is remembered even when the send
        // stops at the wxInfo tip.
        saveLastShareGroups(accountType)

        // 需要发送的信息里包含小程序的元素启动发送
        if (activityNo.isNotEmpty()) {
            // A null or blank wxInfo only shows a tip naming the main account (type 0) or the sub
            // account. Nothing is sent.
            if (wxInfo.isNullOrEmpty() || wxInfo.trim().isEmpty()) {
                ToastUtils.showToastMessage(
                    String.format(
                        AppContextHolder.getContext().getString(StringResExIds.shareInputWxInfoTips),
                        AppContextHolder.getContext().getString(
                            if (accountType == 0) {
                                StringResExIds.mainAccountName
                            } else {
                                StringResExIds.subAccountName
                            }
                        )
                    )
                )
            } else {
                sendMiniProgramToFriendsOrGroup(
                    activityNo,
                    wxInfo,
                    content,
                    sharePicLocalList,
                    groupNames,
                    playSound,
                    accountType,
                    false
                )
            }
        } else {
            // 判断是使用js将消息转发出去，还是直接通信发送
            if (RemoteConfig.getInstance().isFeatureEnabled("use_js_group_share_normal_msg", false)) {
                // Registered before the task starts, so an early failure message still reaches
                // groupShareListener.
                MessageCenter.getInstance().register(groupShareListener, "GROUP_SHARE_PIC_TEXT_FAILED")
                val jsTaskParams = JSTaskParams(
                    7,
                    accountType
                )
                val imgs: ArrayList<String> = ArrayList()
                imgs.addAll(sharePicLocalList)
                WxAutomatorUtils.startShareTask(
                    AppContextHolder.getContext(),
                    jsTaskParams,
                    null,
                    true,
                    groupNames,
                    imgs,
                    content,
                    null,
                    null,
                    null,
                    null
                )
            } else {
                // 直接采用客户端通信模式发送
                sendToFriendsOrGroup(groupNames, content, sharePicLocalList, playSound, accountType, false)
            }
        }
    } else if (targetTypeSend == 1) {
        // 获取选定的标签和标签下的成员列表
        val checkedLabelFriendsMap = targetInfoAdapter.getCheckedLabelFriends()
        val labelFriendsSet = mutableListOf<String>()
        // A friend in several checked labels is messaged once, and first-seen order is kept.
        for (friendList in checkedLabelFriendsMap) {
            // 去除重复的好友
            for (fName in friendList) {
                if (!labelFriendsSet.contains(fName)) {
                    labelFriendsSet.add(fName)
                }
            }
        }
        if (labelFriendsSet.isEmpty()) {
            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(StringResExIds.noLabelFriendSelectedTip))
            return
        }

        // Type 0 reuses the group send paths with the friend flag set. Any other value hands the
        // list to a GroupBroadcastTask.
        if (broadcastTaskType == 0) {
            // 需要发送的信息里包含小程序的元素启动发送
            if (activityNo.isNotEmpty()) {
                if (wxInfo.isNullOrEmpty() || wxInfo.trim().isEmpty()) {
                    ToastUtils.showToastMessage(
                        String.format(
                            AppContextHolder.getContext().getString(StringResExIds.shareInputWxInfoTips),
                            AppContextHolder.getContext().getString(
                                if (accountType == 0) {
                                    StringResExIds.mainAccountName
                                } else {
                                    StringResExIds.subAccountName
                                }
                            )
                        )
                    )
                } else {
                    sendMiniProgramToFriendsOrGroup(
                        activityNo,
                        wxInfo,
                        content,
                        sharePicLocalList,
                        labelFriendsSet,
                        playSound,
                        accountType,
                        true
                    )
                }
            } else {
                // 判断是使用js将消息转发出去，还是直接通信发送
                if (RemoteConfig.getInstance().isFeatureEnabled("use_js_group_share_normal_msg", false)) {
                    MessageCenter.getInstance().register(groupShareListener, "GROUP_SHARE_PIC_TEXT_FAILED")
                    val jsTaskParams = JSTaskParams(
                        7,
                        accountType
                    )
                    val imgs: ArrayList<String> = ArrayList()
                    imgs.addAll(sharePicLocalList)
                    WxAutomatorUtils.startShareTask(
                        AppContextHolder.getContext(),
                        jsTaskParams,
                        null,
                        false,
                        labelFriendsSet,
                        imgs,
                        content,
                        null,
                        null,
                        null,
                        null
                    )
                } else {
                    sendToFriendsOrGroup(labelFriendsSet, content, sharePicLocalList, playSound, accountType, true)
                }
            }
        } else {
            // Only the broadcast path refuses to start with neither text nor images.
            if (content.isNullOrEmpty() && sharePicLocalList.isEmpty()) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(StringResExIds.emptyShareContentTip))
                return
            }

            val broadcastTask = GroupBroadcastTask(labelFriendsSet, content, sharePicLocalList, playSound, accountType)
            WxAutomatorUtils.startTaskService(requireContext(), broadcastTask)
        }
    }
}
