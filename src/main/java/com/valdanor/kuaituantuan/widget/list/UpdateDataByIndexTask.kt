/*
 * Replaces the item at a fixed index of one group with the only element of data, then notifies
 * that one position as changed.
 */
package com.valdanor.kuaituantuan.widget.list

/**
 * UpdateDataByIndexTask.kt
 *
 * @description 固定索引数据更新
 */
internal class UpdateDataByIndexTask(
        private val index: Int,
        private val group: GroupDataSet.DataGroup,
        private val set: GroupDataSet
): (List<Any>) -> Unit {
    override fun invoke(data: List<Any>) {
        // Lists that do not hold exactly one element are ignored.
        if (data.size != 1) return
        val item = data[0]
        if (index >= group.size || index < 0) return
        group.dataList[index] = item
        val startPosition = set.getGroupStartPosition(group)
        if (startPosition < 0) return
        set.notifyItemRangeChanged(startPosition + index, 1)
    }
}
