/*
 * Queries the list of activities the user can help sell and publishes each response through
 * LiveData. The request runs in viewModelScope on the default dispatcher, so it is cancelled when
 * the ViewModel is cleared. The result is posted rather than set because it arrives off the main
 * thread, and each new response replaces the last.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.ActivityApi
import com.valdanor.kuaituantuan.data.service.CanIxviLinAndHelpSoldActReq
import com.valdanor.kuaituantuan.data.service.CanIxviLinAndHelpSoldActResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

class KttSupplierHomeViewModel : ViewModel() {
    /**
     * Created on the first query, not when the ViewModel is built.
     */
    private val groupBuyService: ActivityApi by lazy { RetrofitManager.instance.createService(ActivityApi::class.java) }

    val canIxviLinLiveData = MutableLiveData<CanIxviLinAndHelpSoldActResp>()

    /**
     * 查询可帮卖列表
     */
    fun queryPersonalCanIxviLinActivityByRec(
        userNo: String?,
        sortType: Int = 0,
        keyword: String? = null,
        pageSize: Int = 20,
        listId: String? = null,
        previousRequestId: String? = null
    ) = viewModelScope.launch(Dispatchers.Default) {
        val result = groupBuyService.queryPersonalCanIxviLinByRec(
            CanIxviLinAndHelpSoldActReq(
                sortType, keyword, userNo, pageSize, listId, previousRequestId
            )
        ).awaitBody()
        canIxviLinLiveData.postValue(result)
    }

    companion object
}
