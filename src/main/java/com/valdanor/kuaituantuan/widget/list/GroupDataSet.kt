/*
 * Keeps list items in keyed groups, held by key in groupMap and in ascending order in groupList.
 * It maps a flat position to a group item by walking the groups and summing their sizes. Each
 * DataGroup edits its own dataList inside buildOperatorData, then reports the changed range offset
 * by the group's start position. A start position of -1 means the group is not in groupList, and
 * such edits change the data without notifying.
 */
package com.valdanor.kuaituantuan.widget.list

import androidx.annotation.UiThread

/**
 * GroupDataSet.kt
 *
 * @description 用于数据分组，分组之间可以按 order 进行排序。
 * 支持新增数据，删除数据，刷新数据三种数据操作行为。
 */
open class GroupDataSet : AbsListDataSet() {
    val groupMap = HashMap<String, DataGroup>()
    val groupList = mutableListOf<DataGroup>()

    // 按 order 升序排列分组
    val groupComparator = Comparator<DataGroup> { group1, group2 ->
        (group1.order) - (group2.order)
    }

    /**
     * 添加分组，并重新排序。
     */
    public open fun addDataGroup(group: DataGroup) {
        post2 {
            groupMap[group.key] = group
            groupList.add(group)
            // Every add re-sorts the whole list and sends a full change notification, because
            // later groups may shift position.
            sortGroups()
        }
    }

    open fun createDataGroup(key: String) = DataGroup(key)

    // 分组不在列表中时返回 -1
    @UiThread
    public fun getGroupStartPosition(dataGroup: DataGroup): Int {
        // With group sizes 3 and 5, the second group starts at flat position 3.
        var position = 0
        for (group in groupList) {
            if (group == dataGroup) {
                return position
            }
            position += group.size
        }
        return -1
    }

    // 采用遍历的方式，得到对应位置的数据
    public fun getItemAtPosition(pos: Int): Any? {
        // Subtracts each group's size until the remainder fits. With sizes 3 and 5, pos 4 gives
        // item 1 of the second group, and pos 8 or more gives null.
        var position = pos
        for (group in groupList) {
            val size = group.size
            if (position < size) {
                return group.getItem(position)
            }
            position -= size
        }
        return null
    }

    public fun getItemAtIndex(index: Int): Any? {
        return getItemAtPosition(index)?.let { unwrapItem(it) }
    }

    fun sortGroups() {
        groupList.sortWith(groupComparator)
        notifyChanged()
    }

    /**
     * @property key String
     * @property dataList MutableList<Any>
     * @property order Int
     * @property startPosition Int
     */
    open inner class DataGroup(public val key: String) {
        val dataList = mutableListOf<Any>()
        var order = 0
        val size
            get() = dataList.size

        val startPosition
            get() = getGroupStartPosition(this)

        fun addData(startIndex: Int, data: List<Any>) {
            buildOperatorData(data) {
                val oldSize = size

                val oldStartPosition = getGroupStartPosition(this)

                // 先添加，或者在获取 oldStartPosition 之后再一次性进行数据插入
                dataList.addAll(if (startIndex > oldSize) oldSize else startIndex, it)

                if (oldStartPosition < 0) return@buildOperatorData
                // A startIndex past the end is clamped to the old size, so with 4 items and
                // startIndex 10 the data lands at index 4, reported at start + 4.
                notifyItemRangeInserted(oldStartPosition + (if (startIndex > oldSize) oldSize else startIndex), it.size)
            }
        }

        public fun appendData(data: List<Any>) = addData(size, data)

        public fun getItem(position: Int): Any = dataList[position]

        fun refreshData(data: List<Any>) {
            buildOperatorData(data) {
                val oldSize = size

                val oldStartPosition = getGroupStartPosition(this)

                // 先添加，或者在获取 oldStartPosition 之后再一次性进行数据插入
                dataList.clear()
                dataList.addAll(it)

                if (oldStartPosition < 0) return@buildOperatorData
                // An equal size is reported as a change over the group's range. A size change
                // shifts every later group, so a full change is sent instead.
                if (oldSize == it.size) {
                    notifyItemRangeChanged(oldStartPosition, it.size)
                } else {
                    notifyChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        var count = 0
        groupList.forEach {
            count += it.size
        }
        return count
    }
}
