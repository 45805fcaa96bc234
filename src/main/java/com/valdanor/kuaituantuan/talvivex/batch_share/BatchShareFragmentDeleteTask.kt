/*
 * Deletes one stored batch-share task by its id. On success it cancels the task's alarm and
 * restarts sharing; otherwise it shows a retry toast.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils

/**
 * 删除任务
 */
internal suspend fun BatchShareFragment.deleteTask(id: String) {
    // 从数据库里删除该任务
    val deletedNum = mDBHelper.deleteTasks("_id=?", arrayOf(id))
    PLog.i("BatchShareFragment", "deletedNum = $deletedNum")
    // Zero deleted rows means nothing matched the id. The id must parse as an Int for the alarm
    // cancel.
    if (deletedNum != 0) { //删除成功
        // 取消定时器
        AlarmManagerUtils.getOrCreate(AppContextHolder.getContext()).cancelAutoTaskAlarm(id.toInt())

        curTaskOriginType = 0
        startBatchShare(accountType)
    } else { // 删除失败
        ToastUtils.showToastMessage("操作失败，请重试")
    }
}
