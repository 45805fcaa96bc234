package refresh

import androidx.lifecycle.LiveData

/**
 * A page that can be refreshed and tells whether it is refreshing right now.
 */
interface RefreshStateOwner {

    fun getRefreshState(): LiveData<Boolean>

    fun refresh()
}
