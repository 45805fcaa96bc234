/*
 * Empties all groups and reports removal of the item count taken before clearing.
 */
package com.valdanor.kuaituantuan.widget.list

internal class ClearTask(
    private val set: GroupDataSet
) : () -> Unit {
    override fun invoke() {
        val itemCount = set.getItemCount()
        set.groupList.clear()
        set.groupMap.clear()
        set.notifyItemRangeRemoved(0, itemCount)
    }
}
