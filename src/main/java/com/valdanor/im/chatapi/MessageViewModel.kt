package com.valdanor.im.chatapi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.KttChatApi
import app.api2.MomentApi
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.valdanor.im.logger.Log
import com.valdanor.im.sdk.ImServices
import com.valdanor.im.sdk.export.listener.UnreadCountListener
import com.valdanor.kuaituantuan.data.service.JoinGroupMemberReq
import com.valdanor.kuaituantuan.data.service.KttSubscribeInfoResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * State of the message tab: the chat entry (the user's conversations, or the group chat the user
 * may join), the unread count over chats and notice accounts, and the official-account
 * subscription bar.
 */
class MessageViewModel : ViewModel() {

    fun interface JoinGroupCallback {
        /**
         * errorMsg is null when the user joined the group.
         */
        fun onResult(errorMsg: String?)
    }

    private val chatApi: KttChatApi by lazy { RetrofitManager.getInstance().createService(KttChatApi::class.java) }
    private val momentApi: MomentApi by lazy { RetrofitManager.getInstance().createService(MomentApi::class.java) }

    private val chatInfo = MutableLiveData<Any>()
    private val wxSubInfo = MutableLiveData<KttSubscribeInfoResp>()
    private val unreadCount = MutableLiveData(0)

    private var convUnreadCount = 0
    private val singleConvUnreadCounts = HashMap<String, Int>()

    private val unreadCountListener = UnreadCountListener { count ->
        synchronized(singleConvUnreadCounts) {
            convUnreadCount = count ?: 0
            postUnreadCount()
        }
    }

    init {
        ImServices.getObserverService().addOnUnReadCountChangeListener(unreadCountListener)
    }

    fun getChatInfo(): LiveData<Any> = chatInfo

    fun getWxSubInfo(): LiveData<KttSubscribeInfoResp> = wxSubInfo

    /**
     * Asks the server whether the user has a group chat still to join; otherwise the tab shows
     * the user's conversations.
     */
    fun refreshChatInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val resp = chatApi.queryMemberEntrance().awaitBody()
            Log.i(TAG, "refreshChatInfo, group_info:%s, is_joined:%s", resp?.group_info, resp?.is_joined)
            val group = resp?.group_info
            if (group != null && !group.group_id.isNullOrEmpty() && resp.is_joined != true) {
                chatInfo.postValue(JoinChatData(group))
            } else {
                chatInfo.postValue(ConvData(unreadCount))
            }
        }
    }

    fun joinGroupChat(groupId: String?, callback: JoinGroupCallback) {
        viewModelScope.launch(Dispatchers.IO) {
            val uin = LoginSession.getUin()
            val errorMsg = if (groupId.isNullOrEmpty() || uin.isNullOrEmpty()) {
                "no group or user"
            } else {
                val resp = chatApi.joinGroupMember(JoinGroupMemberReq(groupId, listOf(uin))).awaitBody()
                if (resp == null) "join group failed" else null
            }
            Log.i(TAG, "joinGroupChat, groupId:%s, errorMsg:%s", groupId, errorMsg)
            callback.onResult(errorMsg)
        }
    }

    fun queryWxSubscribe() {
        viewModelScope.launch(Dispatchers.IO) {
            val params = hashMapOf("pageName" to "ws_app_message", "action" to "0")
            val resp = momentApi.querySubscribe(params).awaitBody() ?: return@launch
            wxSubInfo.postValue(resp)
        }
    }

    /**
     * Unread counts of notice-account chats, by unique id; they add to the chats' own count.
     */
    fun addUnreadCountOfSingleConvList(counts: Map<String, Int>) {
        synchronized(singleConvUnreadCounts) {
            singleConvUnreadCounts.putAll(counts)
            postUnreadCount()
        }
    }

    /**
     * Whether the user serves any customer conversation; call it off the main thread.
     */
    fun hasCustomerChatConv(): Boolean {
        val result = ImServices.getConvService().allCustomerConvList
        return result != null && result.isSuccess && !result.content.isNullOrEmpty()
    }

    private fun postUnreadCount() {
        unreadCount.postValue(convUnreadCount + singleConvUnreadCounts.values.sum())
    }

    override fun onCleared() {
        ImServices.getObserverService().removeUnReadCountChangeListener(unreadCountListener)
        super.onCleared()
    }

    companion object {
        private const val TAG = "MessageViewModel"
    }
}
