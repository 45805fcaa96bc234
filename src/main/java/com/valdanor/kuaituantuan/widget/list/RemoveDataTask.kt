/*
 * Removes the first group item that isSameItem matches with oldData and reports that single flat
 * position as removed.
 */
package com.valdanor.kuaituantuan.widget.list

/**
 * RemoveDataTask.kt
 *
 * @description 根据 oldData 进行匹配，删除对应的数据内容
 */
internal class RemoveDataTask(
    private val group: GroupDataSet.DataGroup,
    private val set: GroupDataSet,
    private val oldData: Any?
) : () -> Unit {
    override fun invoke() {
        var index = -1
        var stableId: Long? = null
        for ((i, data) in group.dataList.withIndex()) {
            if (set.isSameItem(oldData, data)) {
                index = i
                stableId = set.getStableId(data)
                break
            }
        }
        // With no match, the group is left untouched and no notification is sent.
        if (index == -1) {
            return
        }
        stableId?.let { set.getItemById(it) }
        group.dataList.removeAt(index)

        // 索引为负数，说明该分组不在列表中
        val startPosition = set.getGroupStartPosition(group)
        if (startPosition < 0) return
        set.notifyItemRangeRemoved(startPosition + index, 1)
    }
}
