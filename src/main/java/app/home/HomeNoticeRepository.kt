package app.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api2.MessageApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.valdanor.kuaituantuan.data.bean.MessageReq
import com.valdanor.kuaituantuan.data.bean.NoticeInfo
import com.valdanor.kuaituantuan.data.service.MobileInfo
import com.valdanor.kuaituantuan.data.service.MobileInfoReq
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.ProviderFor

/**
 * Loads the inner notices of the message tab and the seller's bound mobile number from the
 * message service.
 */
object HomeNoticeRepository : HomeDataSource {

    private val api: MessageApi by lazy {
        RetrofitManager.getInstance().createService(MessageApi::class.java)
    }

    private val scope = MainScope()

    private val noticeList = MutableLiveData<List<NoticeInfo>>()

    @JvmStatic
    @ProviderFor
    fun getInstance(): HomeDataSource = this

    override fun getNoticeList(): LiveData<List<NoticeInfo>> = noticeList

    /**
     * Each call asks the server again and answers in a LiveData of its own, so that no observer
     * gets an earlier answer (another user's); a failed query leaves it empty.
     */
    override fun getMobileInfo(): LiveData<MobileInfo> {
        val mobileInfo = MutableLiveData<MobileInfo>()
        scope.launch {
            api.queryMobileFilter(MobileInfoReq()).awaitBody()?.let { mobileInfo.value = it }
        }
        return mobileInfo
    }

    override fun refresh() {
        scope.launch {
            val rsp = api.queryInnerNoticeConv(MessageReq()).awaitBody() ?: return@launch
            noticeList.value = rsp.noticeList ?: emptyList()
        }
    }

    override fun clear() {
        noticeList.value = emptyList()
    }
}
