/*
 * Finishes a batch share run. It closes the progress dialog on the main thread, shows the
 * completion summary, logs a result line and may play a sound. On an error status it cancels the
 * automation task; otherwise it reports success and stores the task according to its origin type.
 * Finally it empties the failed-id list it shares with the caller.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import com.google.android.accessibility.selecttospeak.SelectToSpeakService
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ApplicationUtils
import com.valdanor.kuaituantuan.wx_automator.UIAutoTaskData
import com.valdanor.kuaituantuan.wx_automator.WxAutomatorUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Ref holders are shared with the caller; of these, only the failed-id list is changed here,
 * by the final clear.
 */
internal suspend fun BatchShareFragment.startShare3(
    count: Ref.IntRef,
    failedMomentsIdList: Ref.ObjectRef<ArrayList<String>>,
    errorMsg: Ref.ObjectRef<String>,
    dialog: Ref.ObjectRef<KttProgressDialog?>
) {
    withContext(Dispatchers.Main) {
        // 关闭进度弹窗
        dismissProgressDialog(0, dialog)
    }

    showCompleteDialog(
        successCount = count.element,
        sumCount = momentsList.size,
        accessibilityEnabled = SelectToSpeakService.isRunning()
    )

    @Suppress("DEPRECATION")
    val wxVersionCode = ApplicationUtils.getVersionCode(AppContextHolder.getContext(), "com.tencent.mm")// 微信版本号
    val resultInfo =
        "success count : " + count.element + "  momentsList.size : " + momentsList.size + "  failedMomentsIdList.size : " +
                failedMomentsIdList.element.size + " wxVersionCode : " + wxVersionCode +
                "  taskStatus : " + UIAutoTaskData.instance.errorCode +
                "  curTaskOriginType : " + curTaskOriginType +
                "  errorMsg : " + (errorMsg.element)
    PLog.i("BatchShareFragment", "resultInfo : $resultInfo")

    // 是否播放提示音
    if (playSound) {
        playSound()
    }

    // Storage gets a separate copy, so the clear at the end does not empty the list passed on.
    val failedMomentIdListCopy = ArrayList<String>()
    failedMomentIdListCopy.addAll(failedMomentsIdList.element)

    // 任务出错
    if (UIAutoTaskData.instance.errorCode != 0 && UIAutoTaskData.instance.errorCode != 2) {
        try {
            // 取消当前未完成的任务
            WxAutomatorUtils.cancelTask(requireContext())
        } catch (e: Exception) {
            PLog.i("BatchShareFragment", e.message ?: "")
        }
    } else {
        // The flag is true only when every moment succeeded, e.g. 5 of 5 but not 4 of 5.
        reportTaskStatus("custom_batch_share_task_success", momentsList.size == count.element)
        // Types 0, 2 and 3 use normal storage, while 4 and 6 use timer storage; any other type
        // stores nothing.
        when (curTaskOriginType) {
            0 -> {
                storageNormalTask(momentsId, failedMomentIdListCopy)
            }

            2, 3 -> {
                storageNormalTask(momentsId, failedMomentIdListCopy)
            }

            4 -> {
                storageTimerTask(momentsId, failedMomentIdListCopy)
            }

            6 -> {
                storageTimerTask(momentsId, failedMomentIdListCopy)
            }
        }
    }

    failedMomentsIdList.element.clear()
}
