/*
 * Re-sorts the set's groups by order and notifies a full change.
 */
package com.valdanor.kuaituantuan.widget.list

internal class SortDataGroupTask(
    private val set: GroupDataSet
) : () -> Unit {
    override fun invoke() {
        set.sortGroups()
    }
}
