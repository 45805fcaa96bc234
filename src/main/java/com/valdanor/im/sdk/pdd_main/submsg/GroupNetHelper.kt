/*
 * Wraps the group endpoints of a chat Retrofit service in callback-style calls. Each public method
 * first checks its arguments and reports bad input through onError without touching the network.
 * Otherwise it launches a GlobalScope coroutine that awaits the request and calls onError or
 * onSuccess once. The two queries run on the main dispatcher, inspect the full HTTP response and
 * map its body into GroupResponse objects. The modify, quit and kick calls run on the IO
 * dispatcher, read only the body and report its is_approval flag, all through one lazily created
 * service.
 */
package com.valdanor.im.sdk.pdd_main.submsg

import app.api2.KttChatApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorCode
import app.net.retrofit.getErrorMessage
import com.valdanor.im.common.utils.WrapperUtils
import com.valdanor.kuaituantuan.data.service.GroupMemberReq
import com.valdanor.kuaituantuan.data.service.GroupReq
import com.valdanor.kuaituantuan.data.service.KickOutGroupMemberReq
import com.valdanor.kuaituantuan.data.service.KttGroupMember
import com.valdanor.kuaituantuan.data.service.ModifyGroupNameReq
import com.valdanor.pinduoduo.datasdk.base.ICallBack
import com.valdanor.pinduoduo.datasdk.service.httpcall.group.GroupResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object GroupNetHelper {
    const val TAG = "Chat.GroupNetHelper"

    /**
     * Built on first use and then shared by every method, so RetrofitManager must be usable before
     * the first call into this object.
     */
    private val mChatNetApi by lazy {
        RetrofitManager.getInstance().createService(KttChatApi::class.java)
    }

    /**
     * Only a null id is rejected here; an empty string still goes to the server.
     */
    @JvmStatic
    fun queryGroupInfo(
        groupId: String?,
        groupName: String?,
        callBack: ICallBack<GroupResponse.GroupInfoResponse>?
    ) {
        if (groupId == null) {
            callBack?.onError("group id could not be null", null)
            return
        }

        // Runs on Main, so the callback arrives on the main thread; GlobalScope ties the request
        // to no lifecycle, so it completes even after the caller is gone.
        GlobalScope.launch(Dispatchers.Main) {
            val httpResponse = mChatNetApi.getGroupDetailInfo(GroupReq(groupId, 1)).awaitResponse()

            // A null response is kept apart from an HTTP failure; a non-2xx status is reported
            // with the server's message from getErrorMessage.
            if (httpResponse == null) {
                callBack?.onError("local error ", null)
            } else if (!httpResponse.isSuccessful) {
                callBack?.onError(httpResponse.getErrorMessage(), null)
            } else {
                val body = httpResponse.body()
                if (body == null) {
                    // Here the response itself is passed as the second argument so the caller can
                    // inspect it.
                    callBack?.onError("empty response body", httpResponse)
                } else {
                    val response = GroupResponse.GroupInfoResponse()
                    response.groupId = body.groupId
                    response.groupName = body.groupName
                    response.avatar = body.groupAvatar

                    // Clamp the member count to the Int range
                    val count = body.groupMemberTotalCnt ?: 0L
                    // For example, a total of 3000000000 becomes 2147483647, and a null total
                    // becomes 0.
                    response.memberCount = if (count > Int.MAX_VALUE) Int.MAX_VALUE else count.toInt()
                    response.userType = "20"

                    // 0 is passed as the fallback value for the conversion.
                    response.version = WrapperUtils.convertLong(body.version, 0L)

                    callBack?.onSuccess(response)
                }
            }
        }
    }

    @JvmStatic
    fun modifyGroupName(
        groupId: String?,
        groupName: String?,
        callBack: ICallBack<Boolean>?
    ) {
        // Unlike the queries, an empty id is rejected too, and the id is echoed back as the second
        // onError argument.
        if (groupId == null || groupId.isEmpty()) {
            callBack?.onError("group id should not be empty", groupId)
            return
        }

        // Runs on IO, so the callback is invoked on a background thread and callers must switch
        // threads themselves for UI work.
        GlobalScope.launch(Dispatchers.IO) {
            val resp = mChatNetApi.modifyGroupName(ModifyGroupNameReq(group_id = groupId, group_name = groupName)).awaitBody()
            // A null body is reported only as a local error with no further detail; success
            // carries the server's is_approval value, not a plain done flag.
            if (resp == null) {
                callBack?.onError("local error", null)
            } else {
                callBack?.onSuccess(resp.is_approval)
            }
        }
    }

    @JvmStatic
    fun quitGroup(groupId: String?, callBack: ICallBack<Boolean>?) {
        if (groupId == null || groupId.isEmpty()) {
            callBack?.onError("group id should not be empty", groupId)
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            val resp = mChatNetApi.quitGroup(GroupReq(groupId = groupId)).awaitBody()
            if (resp == null) {
                callBack?.onError("local error", null)
            } else {
                callBack?.onSuccess(resp.is_approval)
            }
        }
    }

    @JvmStatic
    fun kickOutGroupMember(
        groupId: String?,
        uidList: List<String>?,
        callBack: ICallBack<Boolean>?
    ) {
        if (groupId == null || groupId.isEmpty()) {
            callBack?.onError("group id should not be empty", groupId)
            return
        }

        // Both checks happen before any request; an empty list is rejected like a null one, and
        // onError receives the group id, not the list.
        if (uidList == null || uidList.isEmpty()) {
            callBack?.onError("uid list should not be empty", groupId)
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            val resp = mChatNetApi.kickOutGroupMember(KickOutGroupMemberReq(group_id = groupId, target_uin_list = uidList)).awaitBody()
            if (resp == null) {
                callBack?.onError("local error", null)
            } else {
                callBack?.onSuccess(resp.is_approval)
            }
        }
    }

    @JvmStatic
    fun queryGroupMembers(
        groupId: String?,
        groupName: String?,
        callBack: ICallBack<List<GroupResponse.GroupMemberResponse>>?
    ) {
        if (groupId == null) {
            callBack?.onError("group id could not be null", null)
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            val httpResponse = mChatNetApi.queryGroupMemberBasicInfo(GroupMemberReq(groupId)).awaitResponse()
            if (httpResponse == null) {
                callBack?.onError("local error ", null)
            } else if (!httpResponse.isSuccessful) {
                callBack?.onError(httpResponse.getErrorMessage(), null)
            } else {
                val body = httpResponse.body()
                if (body == null) {
                    callBack?.onError("empty response body", httpResponse)
                } else {
                    val members = mutableListOf<GroupResponse.GroupMemberResponse>()
                    // Members keep the server's order; an empty list still ends in onSuccess with
                    // an empty result.
                    body.user_basic_info_list.forEach { src ->
                        members.add(src.kttMember2GroupMember())
                    }

                    callBack?.onSuccess(members)
                }
            }
        }
    }


    /**
     * Inside apply the target's own avatar and roleType shadow the source's, so the labelled
     * receiver is needed to read from the KttGroupMember; a null roleType becomes 0.
     */
    private fun KttGroupMember.kttMember2GroupMember(): GroupResponse.GroupMemberResponse {
        return GroupResponse.GroupMemberResponse().apply {
            setUid(uin)
            avatar = this@kttMember2GroupMember.avatar
            nickname = nickName
            roleType = this@kttMember2GroupMember.roleType?.toInt() ?: 0
            setUserType("18")
        }
    }
}
