/*
 * Forwards the task list to the database helper and returns its Int result.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

/**
 * 跟新任务列表
 */
internal suspend fun BatchShareFragment.updateTaskInfoList(taskInfoList: ArrayList<AutoTaskInfo>): Int {
    return mDBHelper.updateTasks(taskInfoList)
}
