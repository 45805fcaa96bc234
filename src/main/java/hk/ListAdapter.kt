package hk

/**
 * A list whose rows are plain data items; the adapter picks each row's view from its item.
 */
interface ListAdapter {
    /** Replaces all rows with [data]. */
    fun refreshData(data: List<Any>)

    /** Appends [data] after the current rows. */
    fun addData(data: List<Any>)

    /** Removes the row holding [item], if it is shown. */
    fun removeData(item: Any)
}
