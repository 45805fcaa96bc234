package app.ui2

import androidx.lifecycle.LiveData

/**
 * A page that reloads its list on demand; [refreshState] is true while a reload runs.
 */
interface Refreshable {

    val refreshState: LiveData<Boolean>

    fun refresh()
}
