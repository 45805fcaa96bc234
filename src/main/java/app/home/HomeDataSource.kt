/*
 * Exposes home-screen notices and mobile info as LiveData, with refresh and clear hooks.
 */
package app.home

import androidx.lifecycle.LiveData
import com.valdanor.kuaituantuan.data.bean.NoticeInfo
import com.valdanor.kuaituantuan.data.service.MobileInfo

interface HomeDataSource {

    fun getNoticeList(): LiveData<List<NoticeInfo>>

    fun getMobileInfo(): LiveData<MobileInfo>

    fun refresh()

    fun clear()
}
