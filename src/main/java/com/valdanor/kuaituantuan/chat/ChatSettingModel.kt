/*
 * Loads a group's details and pages through its members over the chat API. Results are published
 * through LiveData from IO coroutines in the ViewModel's scope. Member pages build up in one
 * shared list: reloadMembers asks for page 1, which clears the list, and loadNextPage asks for the
 * page after the last one that loaded. Each successful page updates pageNumber and hasMore before
 * the list is posted, and a failed or throwing request posts null instead.
 */
package com.valdanor.kuaituantuan.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.KttChatApi
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.service.GroupReq
import com.valdanor.kuaituantuan.data.service.KttGroupInfo
import com.valdanor.kuaituantuan.data.service.KttGroupMember
import com.valdanor.kuaituantuan.data.service.QueryGroupMemberReq
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse

class ChatSettingModel : ViewModel() {

    val groupInfoLiveData = MutableLiveData<KttGroupInfo>()

    val membersLiveData = MutableLiveData<List<KttGroupMember>>()

    /**
     * Holds the last page that loaded successfully. It starts at 0, so the first loadNextPage
     * requests page 1 and so also clears the list.
     */
    var pageNumber = 0

    private var members = CopyOnWriteArrayList<KttGroupMember>()
    private val netApi by lazy {
        RetrofitManager.getInstance().createService(KttChatApi::class.java)
    }

    var hasMore: Boolean = true

    var hasMoreLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun getKttGroupInfo(groupId: String) = viewModelScope.launch(Dispatchers.IO) {
        val result = netApi.getGroupDetailInfo(
            GroupReq(
                groupId
            )
        ).awaitBody()
        groupInfoLiveData.postValue(result)
    }

    fun loadNextPage(groupId: String, keywords: String?, type: Int?) {
        queryGroupMembers(groupId, pageNumber + 1, keywords, type)
    }

    fun reloadMembers(groupId: String, keywords: String?, type: Int?) {
        queryGroupMembers(groupId, 1, keywords, type)
    }

    private fun queryGroupMembers(
        groupId: String,
        pageNumber: Int,
        keywords: String?,
        type: Int?,
        pageSize: Int = 50
    ) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val response = netApi.pageQueryGroupMember(
                QueryGroupMemberReq(
                    groupId = groupId,
                    pageNumber = pageNumber,
                    pageSize = pageSize,
                    type = type,
                    keywords = keywords
                )
            ).awaitResponse()
            if (response != null && response.isSuccessful) {
                val list = response.body()?.groupMemberList ?: emptyList()
                val filter = list.filterNotNull()
                if (pageNumber == 1) {
                    members.clear()
                }
                members.addAll(filter)
                this@ChatSettingModel.pageNumber = pageNumber
                // A full page means more members may follow
                hasMore = list.size == pageSize
                // The size includes the null entries dropped by the filter above. A 50-entry page
                // with 2 nulls adds 48 members but still reports that more may follow.
                hasMoreLiveData.postValue(hasMore)
                // The same CopyOnWriteArrayList instance is posted every time, so observers
                // already holding it see later pages appended to that object.
                membersLiveData.postValue(members)
            } else {
                // On failure, members, pageNumber and hasMore are left as they were, so a later
                // loadNextPage asks for the same page again.
                membersLiveData.postValue(null)
            }
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
            membersLiveData.postValue(null)
        }
    }

    companion object {
        private const val TAG = "ChatSettingModel"
    }
}
