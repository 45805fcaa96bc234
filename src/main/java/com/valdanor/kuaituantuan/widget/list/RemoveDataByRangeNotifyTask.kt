/*
 * When run, it hands the collected stable ids to the set's removeItemsById.
 */
package com.valdanor.kuaituantuan.widget.list

internal class RemoveDataByRangeNotifyTask(
    private val set: GroupDataSet,
    private val removeIds: List<Long>
) : () -> Unit {

    override fun invoke() {
        set.removeItemsById(removeIds)
    }
}
