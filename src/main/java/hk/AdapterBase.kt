package hk

/**
 * A list that can swap one of its rows for another item (or redraw a row whose item changed, by
 * passing the same item twice).
 */
interface AdapterBase {
    fun replaceItem(oldItem: Any, newItem: Any)
}
