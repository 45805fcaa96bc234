/*
 * Removes up to count consecutive items of one group, starting at startIndex, and collects their
 * stable ids. It then notifies the removed flat range and queues RemoveDataByRangeNotifyTask with
 * those ids through runOnMainThread.
 */
package com.valdanor.kuaituantuan.widget.list

internal class RemoveDataByRangeTask(
    private val startIndex: Int,
    private val group: GroupDataSet.DataGroup,
    private val count: Int,
    private val set: GroupDataSet,
) : () -> Unit {
    override fun invoke() {
        // A start past the end or a zero count changes nothing.
        if (startIndex >= group.dataList.size) return
        if (count == 0) {
            return
        }
        val startPosition = set.getGroupStartPosition(group)
        val list = group.dataList
        var position = 0
        var removeCount = 0
        val removeIds = mutableListOf<Long>()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            // Because position is 1-based after this increment, removal begins at index
            // startIndex. For example, startIndex 2 and count 3 on 10 items removes indices 2 to
            // 4.
            position++
            val item = iterator.next()
            val stableId = set.getStableId(item)
            if (position > startIndex) {
                removeIds.add(stableId)
                iterator.remove()
                removeCount++
            }
            if (removeCount == count) {
                break
            }
        }

        // startPosition 在移除数据之前获取, 索引为负数，说明该分组不在列表中
        if (startPosition < 0) return
        set.notifyItemRangeRemoved(startPosition + startIndex, removeCount)

        set.runOnMainThread(RemoveDataByRangeNotifyTask(set, removeIds))
    }
}
