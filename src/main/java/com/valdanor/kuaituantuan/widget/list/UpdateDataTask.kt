/*
 * Finds the first group item that isSameItem matches with oldData and replaces it with
 * wrapItem(newData, thatItem). It caches the replacement and notifies its flat position as
 * changed.
 */
package com.valdanor.kuaituantuan.widget.list

/**
 * UpdateDataTask.kt
 *
 * @description 根据 oldData 进行匹配，更新对应的数据内容
 */
internal class UpdateDataTask(
    private val group: GroupDataSet.DataGroup,
    private val set: GroupDataSet,
    private val oldData: Any?,
    private val newData: Any?
) : () -> Unit {
    override fun invoke() {
        var index = -1
        var retainData: Any? = null
        var stableId: Long? = null
        for ((i, data) in group.dataList.withIndex()) {
            if (set.isSameItem(oldData, data)) {
                index = i
                retainData = set.wrapItem(newData, data)
                stableId = set.getStableId(data)
                break
            }
        }

        // 找不到对应的数据，退出
        if (retainData == null) {
            return
        }
        if (index == -1) {
            return
        }
        stableId?.let { set.cacheItem(retainData!!) }
        group.dataList[index] = retainData!!

        // 索引为负数，说明该分组不在列表中
        val startPosition = set.getGroupStartPosition(group)
        if (startPosition < 0) return
        set.notifyItemRangeChanged(startPosition + index, 1)
    }
}
