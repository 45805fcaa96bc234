/*
 * Declares the conversation-side operations of the IM SDK as an extension of ImService. Nearly
 * every operation comes as a pair: a blocking @WorkerThread method that returns a Result wrapping
 * the value, and a @MainThread method that takes an ApiEventListener typed to the same value and
 * returns a raw java.util.concurrent.Future. Only three members lack a pair: filterConvList,
 * getCachedVisitorUserNo and getCustomerUserInfo. These return plain values with no Result and no
 * listener. Android lint uses the thread annotations to flag a blocking call made from the main
 * thread, and the reverse.
 */
package com.valdanor.im.sdk.service;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.model.Result;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.model.contact.User;
import com.valdanor.kuaituantuan.data.service.AutoReplyActivityInfo;
import com.valdanor.kuaituantuan.data.service.AutoReplyConfigResp;
import com.valdanor.kuaituantuan.data.service.CreateAutoReplyConfigReq;
import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo;
import com.valdanor.kuaituantuan.data.service.CustomerRoleResp;
import com.valdanor.kuaituantuan.data.service.KttConvInfo;
import com.valdanor.kuaituantuan.data.service.KttFaqInfo;
import com.valdanor.kuaituantuan.data.service.KttQuickReplyInfo;
import com.valdanor.kuaituantuan.data.service.SetTransferPreferenceReq;
import com.valdanor.kuaituantuan.data.service.SwitchStatusItem;
import com.valdanor.kuaituantuan.data.service.TransferPreferenceResp;
import com.valdanor.kuaituantuan.data.service.UpdateAutoReplyConfigReq;
import com.valdanor.kuaituantuan.data.service.UserFollowerInfo;
import com.valdanor.pinduoduo.datasdk.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

/**
 * im session service
 */
public interface ImConvService extends ImService {

    /**
     * Takes no paging arguments, so the whole customer conversation list comes back in one Result.
     */
    @WorkerThread
    Result<List<Conversation>> getAllCustomerConvList();

    /**
     * The list reaches the listener instead of being returned. The Future is a handle to the
     * pending call, and because it is a raw type its get() yields Object.
     */
    @MainThread
    Future getAllCustomerConvList(ApiEventListener<List<Conversation>> listener);

    @WorkerThread
    Result<List<Conversation>> getAllGroupConvList();

    @MainThread
    Future getAllGroupConvList(ApiEventListener<List<Conversation>> listener);

    /**
     * All three keys are plain Strings, so swapping insComId, customerUid and source still
     * compiles. Keep the same order here and in the listener form.
     */
    @WorkerThread
    Result<Conversation> getCustomerConv(String insComId, String customerUid, String source);

    @MainThread
    Future getCustomerConv(String insComId, String customerUid, String source, ApiEventListener<Conversation> listener);

    /**
     * Overloaded with the Group form below. A bare null argument is ambiguous between the two and
     * fails to compile, so pass a typed variable or a cast.
     */
    @WorkerThread
    Result<Void> updateConversation(Conversation conv);

    /**
     * The listener twin has the same Conversation/Group overloading, so a null first argument
     * needs a cast here too.
     */
    @MainThread
    Future updateConversation(Conversation conv, ApiEventListener<Void> listener);

    @WorkerThread
    Result<Void> updateConversation(Group group);

    @MainThread
    Future updateConversation(Group group, ApiEventListener<Void> listener);

    /**
     * Identifies the conversation only by its sid string. The Void Result reports success or
     * failure and carries no data.
     */
    @WorkerThread
    Result<Void> markConvRead(String sid);

    @MainThread
    Future markConvRead(String sid, ApiEventListener<Void> listener);

    @AnyThread
    List<Conversation> filterConvList(List<Conversation> convs, String type);

    @WorkerThread
    Result<List<CustomerRoleInfo>> getOnlineCustomerRoleList();

    @MainThread
    Future getOnlineCustomerRoleList(ApiEventListener<List<CustomerRoleInfo>> listener);

    /**
     * Takes the same int roleId as setManagerRoleList, so a list read here can be edited and
     * written back with that method.
     */
    @WorkerThread
    Result<List<CustomerRoleInfo>> getManagerRoleList(int roleId);

    @MainThread
    Future getManagerRoleList(int roleId, ApiEventListener<List<CustomerRoleInfo>> listener);

    /**
     * Returns a CustomerRoleResp object instead of the List<CustomerRoleInfo> that the two
     * neighbouring role queries return.
     */
    @WorkerThread
    Result<CustomerRoleResp> getAllGrantedRoleList();

    @MainThread
    Future getAllGrantedRoleList(ApiEventListener<CustomerRoleResp> listener);

    /**
     * userNoList holds user numbers as strings. Success can only be read from the Result, because
     * its value type is Void.
     */
    @WorkerThread
    Result<Void> setManagerRoleList(int roleId, List<String> userNoList);

    @MainThread
    Future setManagerRoleList(int roleId, List<String> userNoList, ApiEventListener<Void> listener);

    /**
     * The read side uses TransferPreferenceResp, while setTransferPreference takes a separate
     * SetTransferPreferenceReq. A fetched value cannot be passed straight back and has to be
     * copied into a request.
     */
    @WorkerThread
    Result<TransferPreferenceResp> getTransferPreference();

    @MainThread
    Future getTransferPreference(ApiEventListener<TransferPreferenceResp> listener);

    @WorkerThread
    Result<Void> setTransferPreference(SetTransferPreferenceReq request);

    @MainThread
    Future setTransferPreference(SetTransferPreferenceReq request, ApiEventListener<Void> listener);

    @WorkerThread
    Result<Boolean> sendCmdMessage(String customerUserNo, @Nullable String msgCmdStage, @Nullable HashMap<String, Object> ext);

    @MainThread
    Future sendCmdMessage(String customerUserNo, @Nullable String msgCmdStage, @Nullable HashMap<String, Object> ext, ApiEventListener<Boolean> listener);

    /**
     * Takes no arguments, so nothing selects which conversations are affected from the caller's
     * side.
     */
    @WorkerThread
    Result<Void> autoMoveInUnsolvedConvs();

    @MainThread
    Future autoMoveInUnsolvedConvs(ApiEventListener<Void> listener);

    /**
     * targetUserNo is a single user number and sidList names the conversations. Both are Strings,
     * so keep them apart by position.
     */
    @WorkerThread
    Result<Void> manualMoveOutConvList(String targetUserNo, List<String> sidList);

    @MainThread
    Future manualMoveOutConvList(String targetUserNo, List<String> sidList, ApiEventListener<Void> listener);

    /**
     * Returns a bare String with no Result wrapper, so a failure cannot carry an error. There is
     * no listener form either, so main-thread callers must move to a worker thread themselves.
     */
    @WorkerThread
    String getCachedVisitorUserNo(String visitorAccount);

    /**
     * Like getCachedVisitorUserNo, this returns a plain User with no Result and no asynchronous
     * twin.
     */
    @WorkerThread
    User getCustomerUserInfo(String userNo);

    /**
     * type is an int switch selector and enable is the state to set. queryGroupMemberSwitchStatus
     * reads states back for a list of the same ints.
     */
    @WorkerThread
    Result<Boolean> updateGroupMemberSwitchStatus(String groupId, int type, boolean enable);

    @MainThread
    Future updateGroupMemberSwitchStatus(String groupId, int type, boolean enable, ApiEventListener<Boolean> listener);

    /**
     * Keyed only by groupId. The Void Result tells the caller whether this single call succeeded.
     */
    @WorkerThread
    Result<Void> heartbeat(String groupId);

    @MainThread
    Future heartbeat(String groupId, ApiEventListener<Void> listener);

    /**
     * switchTypeList uses the same int type values that updateGroupMemberSwitchStatus takes, and
     * the answer comes back as SwitchStatusItem entries.
     */
    @WorkerThread
    Result<List<SwitchStatusItem>> queryGroupMemberSwitchStatus(String groupId, List<Integer> switchTypeList);

    @MainThread
    Future queryGroupMemberSwitchStatus(String groupId, List<Integer> switchTypeList, ApiEventListener<List<SwitchStatusItem>> listener);

    /**
     * Takes a list of user numbers and returns UserFollowerInfo entries in one Result.
     */
    @WorkerThread
    Result<List<UserFollowerInfo>> getFansList(List<String> userNoList);

    @MainThread
    Future getFansList(List<String> userNoList, ApiEventListener<List<UserFollowerInfo>> listener);

    /**
     * queryType and count are both ints, so swapping them compiles silently. Keep the order the
     * same in the listener form.
     */
    @WorkerThread
    Result<List<AutoReplyActivityInfo>> getActivityFeeds(int queryType, int count);

    @MainThread
    Future getActivityFeeds(int queryType, int count, ApiEventListener<List<AutoReplyActivityInfo>> listener);

    /**
     * Reads by configCode. Creating and updating take the separate request types
     * CreateAutoReplyConfigReq and UpdateAutoReplyConfigReq, not AutoReplyConfigResp.
     */
    @WorkerThread
    Result<AutoReplyConfigResp> getAutoReplyConfig(String configCode);

    @MainThread
    Future getAutoReplyConfig(String configCode, ApiEventListener<AutoReplyConfigResp> listener);

    @WorkerThread
    Result<Void> createAutoReplyConfig(CreateAutoReplyConfigReq req);

    @MainThread
    Future createAutoReplyConfig(CreateAutoReplyConfigReq req, ApiEventListener<Void> listener);

    @WorkerThread
    Result<Void> updateAutoReplyConfig(UpdateAutoReplyConfigReq req);

    @MainThread
    Future updateAutoReplyConfig(UpdateAutoReplyConfigReq req, ApiEventListener<Void> listener);

    /**
     * Returns Void, so nothing comes back in the Result. Callers keep their own reference to
     * convs.
     */
    @WorkerThread
    Result<Void> fillConvList(List<Conversation> convs);

    @MainThread
    Future fillConvList(List<Conversation> convs, ApiEventListener<Void> listener);

    /**
     * Returns KttConvInfo entries, not the Conversation objects used by the other list calls here.
     */
    @WorkerThread
    Result<List<KttConvInfo>> getFavoriteConvList();

    @MainThread
    Future getFavoriteConvList(ApiEventListener<List<KttConvInfo>> listener);

    /**
     * Keyed by sid, with a boolean isHidden flag passed alongside it.
     */
    @WorkerThread
    Result<Void> markFavoriteConv(String sid, boolean isHidden);

    @MainThread
    Future markFavoriteConv(String sid, boolean isHidden, ApiEventListener<Void> listener);

    @WorkerThread
    Result<List<KttFaqInfo>> getHostFaqList();

    @MainThread
    Future getHostFaqList(ApiEventListener<List<KttFaqInfo>> listener);

    @WorkerThread
    Result<Void> createHostFaq(@NonNull String question, @NonNull String answer);

    @MainThread
    Future createHostFaq(@NonNull String question, @NonNull String answer, ApiEventListener<Void> listener);

    /**
     * faqId comes first, then the same question and answer pair that createHostFaq takes.
     */
    @WorkerThread
    Result<Void> updateHostFaq(@NonNull String faqId, @NonNull String question, @NonNull String answer);

    @MainThread
    Future updateHostFaq(@NonNull String faqId, @NonNull String question, @NonNull String answer, ApiEventListener<Void> listener);

    @WorkerThread
    Result<Void> deleteHostFaq(@NonNull String faqId);

    @MainThread
    Future deleteHostFaq(@NonNull String faqId, ApiEventListener<Void> listener);

    /**
     * Returns a single KttQuickReplyInfo rather than a list. Groups are then edited by subjectId
     * and messages by subjectId plus msgId.
     */
    @WorkerThread
    Result<KttQuickReplyInfo> getQuickReplyList();

    @MainThread
    Future getQuickReplyList(ApiEventListener<KttQuickReplyInfo> listener);

    /**
     * Creating a group needs only its name. The update and delete calls below key groups by
     * subjectId instead.
     */
    @WorkerThread
    Result<Void> createQuickReplyGroup(@NonNull String subjectName);

    @MainThread
    Future createQuickReplyGroup(@NonNull String subjectName, ApiEventListener<Void> listener);

    @WorkerThread
    Result<Void> updateQuickReplyGroup(@NonNull String subjectId, @NonNull String subjectName);

    @MainThread
    Future updateQuickReplyGroup(@NonNull String subjectId, @NonNull String subjectName, ApiEventListener<Void> listener);

    @WorkerThread
    Result<Void> deleteQuickReplyGroup(@NonNull String subjectId);

    @MainThread
    Future deleteQuickReplyGroup(@NonNull String subjectId, ApiEventListener<Void> listener);

    /**
     * A message is created under the group named by subjectId. Update and delete also need msgId.
     */
    @WorkerThread
    Result<Void> createQuickReplyMessage(@NonNull String subjectId, @NonNull String content);

    @MainThread
    Future createQuickReplyMessage(@NonNull String subjectId, @NonNull String content, ApiEventListener<Void> listener);

    @WorkerThread
    Result<Void> updateQuickReplyMessage(@NonNull String subjectId, @NonNull String msgId, @NonNull String content);

    @MainThread
    Future updateQuickReplyMessage(@NonNull String subjectId, @NonNull String msgId, @NonNull String content, ApiEventListener<Void> listener);

    @WorkerThread
    Result<Void> deleteQuickReplyMessage(@NonNull String subjectId, @NonNull String msgId);

    @MainThread
    Future deleteQuickReplyMessage(@NonNull String subjectId, @NonNull String msgId, ApiEventListener<Void> listener);

    @WorkerThread
    Result<Void> updateLastUsedQuickReply(String content);

    @MainThread
    Future updateLastUsedQuickReply(String content, ApiEventListener<Void> listener);

    /**
     * Keyed by sessionId and returns user numbers as plain strings.
     */
    @WorkerThread
    Result<List<String>> getKttQuietUserNoList(String sessionId);

    @MainThread
    Future getKttQuietUserNoList(String sessionId, ApiEventListener<List<String>> listener);

    /**
     * The list form takes local paths and returns a list of strings in one Result. uploadImage
     * below is the single-path version.
     */
    @WorkerThread
    Result<List<String>> uploadImageList(List<String> imagePathList);

    @MainThread
    Future uploadImageList(List<String> imagePathList, ApiEventListener<List<String>> listener);

    /**
     * Takes one local path and returns one String in the Result.
     */
    @WorkerThread
    Result<String> uploadImage(String imagePath);

    @MainThread
    Future uploadImage(String imagePath, ApiEventListener<String> listener);
}
