/*
 * Contract for pushing notice items and getting UserProfile data by uin, either observed through
 * LiveData, read from cache, or fetched synchronously or through a callback.
 */
package notice

import androidx.lifecycle.LiveData
import app.callback3.Callback2
import com.valdanor.kuaituantuan.data.bean.NoticeItem

interface NoticeDataSource {
    fun updateNotices(notices: List<NoticeItem>?)

    /**
     * 观察用户信息
     */
    fun observeUser(uin: String): LiveData<UserProfile>

    /**
     * 获得用户信息列表
     */
    fun getCachedUsers(uins: List<String>): List<UserProfile>

    fun fetchUsersAsync(uins: List<String>, callback: Callback2<List<UserProfile>>)

    fun fetchUsers(
        uins: List<String>,
    ): List<UserProfile>
}
