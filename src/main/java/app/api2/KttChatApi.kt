/*
 * Declares a Retrofit service for the customer-service chat backend. Each method maps one POST
 * endpoint and sends its single argument as the request body, through whatever converter the
 * Retrofit instance is built with. It returns an unexecuted Call that the caller must execute or
 * enqueue. Every path begins with a slash, so Retrofit resolves it against the host root of the
 * base URL and drops any path part of that base. The endpoints cover group membership and
 * administration, quick-reply groups and messages, host FAQs, auto-reply settings, conversation
 * transfer and favourites, switches, fans and a connection heartbeat. The interface holds no
 * state, and the calls impose no order on one another.
 */
package app.api2

import com.valdanor.kuaituantuan.data.service.ActivityFeedsReq
import com.valdanor.kuaituantuan.data.service.ActivityFeedsResp
import com.valdanor.kuaituantuan.data.service.AddGroupManagerReq
import com.valdanor.kuaituantuan.data.service.ApplyToJoinGroupResp
import com.valdanor.kuaituantuan.data.service.AutoReplyConfigReq
import com.valdanor.kuaituantuan.data.service.AutoReplyConfigResp
import com.valdanor.kuaituantuan.data.service.BatchQuerySwitchReq
import com.valdanor.kuaituantuan.data.service.BatchQuerySwitchResp
import com.valdanor.kuaituantuan.data.service.CmdMessageReq
import com.valdanor.kuaituantuan.data.service.CreateAutoReplyConfigReq
import com.valdanor.kuaituantuan.data.service.CreateHostFaqReq
import com.valdanor.kuaituantuan.data.service.CustomerInfoReq
import com.valdanor.kuaituantuan.data.service.CustomerInfoResp
import com.valdanor.kuaituantuan.data.service.CustomerRoleReq
import com.valdanor.kuaituantuan.data.service.CustomerRoleResp
import com.valdanor.kuaituantuan.data.service.DeleteHostFaqReq
import com.valdanor.kuaituantuan.data.service.DisbandGroupReq
import com.valdanor.kuaituantuan.data.service.GetFansListReq
import com.valdanor.kuaituantuan.data.service.GetFansListResp
import com.valdanor.kuaituantuan.data.service.GroupActionResp
import com.valdanor.kuaituantuan.data.service.GroupMemberReq
import com.valdanor.kuaituantuan.data.service.GroupMemberRsp
import com.valdanor.kuaituantuan.data.service.GroupMemberSilenceReq
import com.valdanor.kuaituantuan.data.service.GroupReq
import com.valdanor.kuaituantuan.data.service.HeartbeatReq
import com.valdanor.kuaituantuan.data.service.HostFaqListResp
import com.valdanor.kuaituantuan.data.service.IsApprovalResp
import com.valdanor.kuaituantuan.data.service.JoinGroupMemberReq
import com.valdanor.kuaituantuan.data.service.JoinGroupMemberResp
import com.valdanor.kuaituantuan.data.service.KickOutGroupMemberReq
import com.valdanor.kuaituantuan.data.service.KickOutGroupMemberResp
import com.valdanor.kuaituantuan.data.service.KttConvInfoList
import com.valdanor.kuaituantuan.data.service.KttGroupInfo
import com.valdanor.kuaituantuan.data.service.KttQuickReplyInfo
import com.valdanor.kuaituantuan.data.service.ManagerRoleReq
import com.valdanor.kuaituantuan.data.service.ManagerRoleResp
import com.valdanor.kuaituantuan.data.service.ManagerRoleSetReq
import com.valdanor.kuaituantuan.data.service.ManualMoveOutConvListReq
import com.valdanor.kuaituantuan.data.service.MarkFavoriteConvReq
import com.valdanor.kuaituantuan.data.service.ModifyGroupNameReq
import com.valdanor.kuaituantuan.data.service.ModifyGroupSilenceReq
import com.valdanor.kuaituantuan.data.service.ModifySwitchStatusReq
import com.valdanor.kuaituantuan.data.service.QueryGroupMemberReq
import com.valdanor.kuaituantuan.data.service.QueryGroupMemberResp
import com.valdanor.kuaituantuan.data.service.QueryMemberEntranceResp
import com.valdanor.kuaituantuan.data.service.QuerySwitchStatusResp
import com.valdanor.kuaituantuan.data.service.QuickReplyCreateGroupReq
import com.valdanor.kuaituantuan.data.service.QuickReplyCreateMessageReq
import com.valdanor.kuaituantuan.data.service.QuickReplyDeleteGroupReq
import com.valdanor.kuaituantuan.data.service.QuickReplyDeleteMessageReq
import com.valdanor.kuaituantuan.data.service.QuickReplyLastUsedReq
import com.valdanor.kuaituantuan.data.service.QuickReplyLastUsedResp
import com.valdanor.kuaituantuan.data.service.QuickReplyResp
import com.valdanor.kuaituantuan.data.service.QuickReplyUpdateGroupReq
import com.valdanor.kuaituantuan.data.service.QuickReplyUpdateMessageReq
import com.valdanor.kuaituantuan.data.service.RemoveGroupManagerReq
import com.valdanor.kuaituantuan.data.service.SetTransferPreferenceReq
import com.valdanor.kuaituantuan.data.service.TakeOverConvReq
import com.valdanor.kuaituantuan.data.service.TransferPreferenceResp
import com.valdanor.kuaituantuan.data.service.UpdateAutoReplyConfigReq
import com.valdanor.kuaituantuan.data.service.UpdateGroupMsgNoticeReq
import com.valdanor.kuaituantuan.data.service.UpdateGroupMsgNoticeResp
import com.valdanor.kuaituantuan.data.service.UpdateHostFaqReq

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 客服会话 / 消息 / 快捷回复 / 转移 / 群 / 开关 接口。
 */
interface KttChatApi {
    /**
     * Posts the shared GroupReq, which also drives getGroupDetailInfo and quitGroup; the response
     * type is shared with starGroupJoin, which takes no argument.
     */
    @POST("/api/ws/chat/group_member/apply_join")
    fun applyToJoinGroup(@Body req: GroupReq): Call<ApplyToJoinGroupResp>

    /**
     * Returns QuickReplyResp, which many write endpoints here reuse as their common response type
     * even when they have nothing to do with quick replies.
     */
    @POST("/api/ktt_chat/cs_manager/role/set")
    fun setManagerRole(@Body req: ManagerRoleSetReq): Call<QuickReplyResp>

    /**
     * Kicking out uses its own request and response pair, while silencing, manager changes and
     * disbanding all answer with GroupActionResp.
     */
    @POST("/api/ws/chat/group_member/kickout")
    fun kickOutGroupMember(@Body req: KickOutGroupMemberReq): Call<KickOutGroupMemberResp>

    /**
     * Host FAQs have four separate endpoints under the host_faq path: create, update, delete and
     * query.
     */
    @POST("/api/ktt_chat/host_faq/update")
    fun updateHostFaq(@Body req: UpdateHostFaqReq): Call<QuickReplyResp>

    /**
     * Sends a command message through the chat message path; the caller gets back only the common
     * QuickReplyResp.
     */
    @POST("/api/ktt_chat/message/send_cmd")
    fun sendCmdMessage(@Body req: CmdMessageReq): Call<QuickReplyResp>

    /**
     * Mutes one member of a group; modifyGroupSilence is the group-wide counterpart.
     */
    @POST("/api/ws/chat/group_member/silence")
    fun silenceGroupMember(@Body req: GroupMemberSilenceReq): Call<GroupActionResp>

    /**
     * addGroupManager and removeGroupManager form a pair with separate request types, and both
     * answer with GroupActionResp.
     */
    @POST("/api/ws/chat/group_member/add_manager")
    fun addGroupManager(@Body req: AddGroupManagerReq): Call<GroupActionResp>

    /**
     * Reads switch status with a ManagedSwitchReq; batchQuerySwitch hits a different switch path
     * with its own request and response types, so the two calls are not interchangeable.
     */
    @POST("/api/ktt_chat/switch/bis/batch_query/switch_status")
    fun batchQuerySwitchStatus(@Body req: ManagedSwitchReq): Call<QuerySwitchStatusResp>

    /**
     * Goes through the ktt_gateway prefix rather than ktt_chat or ws/chat, as heartbeat does.
     */
    @POST("/api/ktt_gateway/business/follow/fans/info")
    fun getFansList(@Body req: GetFansListReq): Call<GetFansListResp>

    /**
     * The heartbeat is a plain HTTP POST, and how often it is sent is left entirely to the caller.
     */
    @POST("/api/ktt_gateway/message/titan/connection/heartbeat")
    fun heartbeat(@Body req: HeartbeatReq): Call<QuickReplyResp>

    @POST("/api/ws/chat/group/disband_group")
    fun disbandGroup(@Body req: DisbandGroupReq): Call<GroupActionResp>

    @POST("/api/ws/chat/group_member/remove_manager")
    fun removeGroupManager(@Body req: RemoveGroupManagerReq): Call<GroupActionResp>

    /**
     * Answers with the KttGroupInfo bean itself rather than a separate response type.
     */
    @POST("/api/ws/chat/group/detail_info")
    fun getGroupDetailInfo(@Body req: GroupReq): Call<KttGroupInfo>

    /**
     * This is the only endpoint here under the ktt_group prefix.
     */
    @POST("/api/ktt_group/activity_feeds/query_for_customer_service")
    fun queryActivityFeeds(@Body req: ActivityFeedsReq): Call<ActivityFeedsResp>

    /**
     * Lists roles from cs_manager/role/list, whereas listCustomerRoles reads
     * cs_manager/granted/role/list with its own request and response types.
     */
    @POST("/api/ktt_chat/cs_manager/role/list")
    fun listManagerRoles(@Body req: ManagerRoleReq): Call<ManagerRoleResp>

    /**
     * Answers with IsApprovalResp, the same type that modifyGroupName returns.
     */
    @POST("/api/ws/chat/group_member/quit")
    fun quitGroup(@Body req: GroupReq): Call<IsApprovalResp>

    @POST("/api/ktt_chat/conversation/quick_reply/delete_group")
    fun deleteQuickReplyGroup(@Body req: QuickReplyDeleteGroupReq): Call<QuickReplyResp>

    @POST("/api/ws/chat/group_member/page_query")
    fun pageQueryGroupMember(@Body req: QueryGroupMemberReq): Call<QueryGroupMemberResp>

    /**
     * Takes no argument, so Retrofit attaches no body object. The same holds for
     * getFavoriteConvList, getTransferPreference, queryMemberEntrance, queryQuickReply,
     * queryHostFaqList and starGroupJoin.
     */
    @POST("/api/ktt_chat/conv_transfer/auto_move_in_unresolved_convs")
    fun autoMoveInUnsolvedConvs(): Call<QuickReplyResp>

    /**
     * Changes silence for the whole group; per-member muting goes through silenceGroupMember.
     */
    @POST("/api/ws/chat/group/modify_silence")
    fun modifyGroupSilence(@Body req: ModifyGroupSilenceReq): Call<GroupActionResp>

    /**
     * Marks a favourite under the favorite_conv path, whose list endpoint getFavoriteConvList
     * returns a KttConvInfoList.
     */
    @POST("/api/ktt_chat/favorite_conv/cs_mark")
    fun markFavoriteConv(@Body req: MarkFavoriteConvReq): Call<QuickReplyResp>

    /**
     * Auto-reply config has create, query and update endpoints under auto/reply, and no delete is
     * declared.
     */
    @POST("/api/ktt_chat/auto/reply/create")
    fun createAutoReplyConfig(@Body req: CreateAutoReplyConfigReq): Call<QuickReplyResp>

    /**
     * takeOverConv and manualMoveOutConvs move conversations in and out through the conv_transfer
     * path, each with its own request type.
     */
    @POST("/api/ktt_chat/conv_transfer/takeover_move_in_busy_conv")
    fun takeOverConv(@Body req: TakeOverConvReq): Call<QuickReplyResp>

    @POST("/api/ktt_chat/conv_transfer/manual_move_out_convs")
    fun manualMoveOutConvs(@Body req: ManualMoveOutConvListReq): Call<QuickReplyResp>

    /**
     * Quick-reply messages and quick-reply groups each get create, update and delete endpoints
     * under conversation/quick_reply.
     */
    @POST("/api/ktt_chat/conversation/quick_reply/create_message")
    fun createQuickReplyMessage(@Body req: QuickReplyCreateMessageReq): Call<QuickReplyResp>

    @POST("/api/ktt_chat/conversation/quick_reply/update_group")
    fun updateQuickReplyGroup(@Body req: QuickReplyUpdateGroupReq): Call<QuickReplyResp>

    @POST("/api/ktt_chat/favorite_conv/cs_list_all")
    fun getFavoriteConvList(): Call<KttConvInfoList>

    /**
     * Forms a pair with setTransferPreference; the getter sends no body, and the setter posts a
     * SetTransferPreferenceReq.
     */
    @POST("/api/ktt_chat/conv_transfer/get_transfer_preference")
    fun getTransferPreference(): Call<TransferPreferenceResp>

    @POST("/api/ws/chat/user/member_entrance")
    fun queryMemberEntrance(): Call<QueryMemberEntranceResp>

    @POST("/api/ktt_chat/conversation/quick_reply/delete_message")
    fun deleteQuickReplyMessage(@Body req: QuickReplyDeleteMessageReq): Call<QuickReplyResp>

    @POST("/api/ktt_chat/conversation/quick_reply/update_message")
    fun updateQuickReplyMessage(@Body req: QuickReplyUpdateMessageReq): Call<QuickReplyResp>

    @POST("/api/ktt_chat/auto/reply/query")
    fun queryAutoReplyConfig(@Body req: AutoReplyConfigReq): Call<AutoReplyConfigResp>

    @POST("/api/ktt_chat/host_faq/delete")
    fun deleteHostFaq(@Body req: DeleteHostFaqReq): Call<QuickReplyResp>

    @POST("/api/ktt_chat/conversation/quick_reply/create_group")
    fun createQuickReplyGroup(@Body req: QuickReplyCreateGroupReq): Call<QuickReplyResp>

    /**
     * Fetches all quick-reply data as a KttQuickReplyInfo with no request body.
     */
    @POST("/api/ktt_chat/conversation/quick_reply/query")
    fun queryQuickReply(): Call<KttQuickReplyInfo>

    /**
     * This path is nested under update_message but is a separate endpoint with its own
     * QuickReplyLastUsedResp.
     */
    @POST("/api/ktt_chat/conversation/quick_reply/update_message/latest_used")
    fun updateQuickReplyLastUsed(@Body req: QuickReplyLastUsedReq): Call<QuickReplyLastUsedResp>

    @POST("/api/ktt_chat/host_faq/create")
    fun createHostFaq(@Body req: CreateHostFaqReq): Call<QuickReplyResp>

    /**
     * Posts to group_member/join, a different endpoint from applyToJoinGroup's apply_join, with
     * different request and response types.
     */
    @POST("/api/ws/chat/group_member/join")
    fun joinGroupMember(@Body req: JoinGroupMemberReq): Call<JoinGroupMemberResp>

    @POST("/api/ktt_chat/host_faq/query")
    fun queryHostFaqList(): Call<HostFaqListResp>

    /**
     * Changes a member's message-notice setting for a group and returns a dedicated response type.
     */
    @POST("/api/ws/chat/group_member/msg_notice_setting")
    fun updateGroupMsgNotice(@Body req: UpdateGroupMsgNoticeReq): Call<UpdateGroupMsgNoticeResp>

    @POST("/api/ktt_chat/conv_transfer/set_transfer_preference")
    fun setTransferPreference(@Body req: SetTransferPreferenceReq): Call<QuickReplyResp>

    @POST("/api/ktt_chat/switch/bis/batch_query/switch/managed_uid")
    fun batchQuerySwitch(@Body req: BatchQuerySwitchReq): Call<BatchQuerySwitchResp>

    /**
     * Reads customer info through the conversation/get_info path.
     */
    @POST("/api/ktt_chat/conversation/get_info")
    fun getCustomerInfo(@Body req: CustomerInfoReq): Call<CustomerInfoResp>

    @POST("/api/ktt_chat/auto/reply/update")
    fun updateAutoReplyConfig(@Body req: UpdateAutoReplyConfigReq): Call<QuickReplyResp>

    /**
     * Renaming a group answers with IsApprovalResp, like quitGroup, rather than GroupActionResp.
     */
    @POST("/api/ws/chat/group/modify_name")
    fun modifyGroupName(@Body req: ModifyGroupNameReq): Call<IsApprovalResp>

    @POST("/api/ktt_chat/cs_manager/granted/role/list")
    fun listCustomerRoles(@Body req: CustomerRoleReq): Call<CustomerRoleResp>

    @POST("/api/ws/chat/group_member/query_basic_info")
    fun queryGroupMemberBasicInfo(@Body req: GroupMemberReq): Call<GroupMemberRsp>

    /**
     * Writes switch status under switch/bis, the same prefix that the two batch query endpoints
     * read from.
     */
    @POST("/api/ktt_chat/switch/bis/update/switch_status")
    fun modifySwitchStatus(@Body req: ModifySwitchStatusReq): Call<QuickReplyResp>

    /**
     * Takes no argument yet shares ApplyToJoinGroupResp with applyToJoinGroup.
     */
    @POST("/api/ws/chat/group_member/star_group_join")
    fun starGroupJoin(): Call<ApplyToJoinGroupResp>
}
