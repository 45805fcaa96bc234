/*
 * Drops the group with this key from the map and the list, then reports its whole range as
 * removed; an unknown key is ignored.
 */
package com.valdanor.kuaituantuan.widget.list

internal class RemoveDataGroupByKeyTask(
    private val set: GroupDataSet,
    private val key: String
) : () -> Unit {

    override fun invoke() {
        val group = set.groupMap.remove(key) ?: return
        val start = set.getGroupStartPosition(group)
        set.groupList.remove(group)
        set.notifyItemRangeRemoved(start, group.size)
    }
}
