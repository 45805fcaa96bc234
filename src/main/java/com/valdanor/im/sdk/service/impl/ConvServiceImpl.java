/*
 * Implements the chat conversation service. Most methods that return a Result make one blocking
 * Retrofit call through the shared chat API proxy, or work on the local conversation services from
 * PddImSdkUtils, and turn the outcome into a Result. Each overload that takes an ApiEventListener
 * wraps the matching Result method in a ServiceTask and submits it to the unlimited pool, so the
 * blocking work runs off the caller's thread. Three caches link the methods. The customer profile
 * map is filled by getCachedConvInfo, fillConvList and the conversation create/fill helpers, and
 * is read back by getCachedVisitorUserNo and getUserNoList. The quiet and favorite user-number
 * sets are replaced by getKttQuietUserNoList and getFavoriteConvList and read by filterConvList,
 * so filtering reflects the server only after those two fetches have run.
 */
package com.valdanor.im.sdk.service.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.logger.Log;
import com.valdanor.im.model.Result;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.model.contact.User;
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.im.sdk.pdd_main.subConv.ChatCustomerSingleConversation;
import com.valdanor.im.sdk.service.ImConvService;
import com.valdanor.im.sdk.utils.CollectionUtils;
import com.valdanor.im.sdk.utils.ImMimeTypeHelper;
import com.valdanor.kuaituantuan.common.base.ServiceTask;
import com.valdanor.kuaituantuan.common.utils.ServerTimeUtils;
import com.valdanor.kuaituantuan.common.utils.ListUtils2;
import com.valdanor.kuaituantuan.common.utils.FileUtils2;
import com.valdanor.kuaituantuan.data.bean.OwnerAccountItemInfo;
import com.valdanor.kuaituantuan.data.service.ActivityFeedsReq;
import com.valdanor.kuaituantuan.data.service.ActivityFeedsResp;
import com.valdanor.kuaituantuan.data.service.AutoReplyActivityInfo;
import com.valdanor.kuaituantuan.data.service.AutoReplyConfigReq;
import com.valdanor.kuaituantuan.data.service.AutoReplyConfigResp;
import com.valdanor.kuaituantuan.data.service.BatchQuerySwitchReq;
import com.valdanor.kuaituantuan.data.service.BatchQuerySwitchResp;
import com.valdanor.kuaituantuan.data.service.CmdMessageReq;
import com.valdanor.kuaituantuan.data.service.CreateAutoReplyConfigReq;
import com.valdanor.kuaituantuan.data.service.CreateHostFaqReq;
import com.valdanor.kuaituantuan.data.service.CustomerInfoReq;
import com.valdanor.kuaituantuan.data.service.CustomerInfoResp;
import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo;
import com.valdanor.kuaituantuan.data.service.CustomerRoleReq;
import com.valdanor.kuaituantuan.data.service.CustomerRoleResp;
import com.valdanor.kuaituantuan.data.service.DeleteHostFaqReq;
import com.valdanor.kuaituantuan.data.service.GetFansListReq;
import com.valdanor.kuaituantuan.data.service.GetFansListResp;
import com.valdanor.kuaituantuan.data.service.HeartbeatReq;
import com.valdanor.kuaituantuan.data.service.HostFaqListResp;
import com.valdanor.kuaituantuan.data.service.KttConvInfo;
import com.valdanor.kuaituantuan.data.service.KttConvInfoList;
import com.valdanor.kuaituantuan.data.service.KttFaqInfo;
import com.valdanor.kuaituantuan.data.service.KttQuickReplyInfo;
import com.valdanor.kuaituantuan.data.service.ManagerRoleReq;
import com.valdanor.kuaituantuan.data.service.ManagerRoleResp;
import com.valdanor.kuaituantuan.data.service.ManagerRoleSetReq;
import com.valdanor.kuaituantuan.data.service.ManualMoveOutConvListReq;
import com.valdanor.kuaituantuan.data.service.MarkFavoriteConvReq;
import com.valdanor.kuaituantuan.data.service.ModifySwitchStatusReq;
import com.valdanor.kuaituantuan.data.service.QuerySwitchStatusResp;
import com.valdanor.kuaituantuan.data.service.QuickReplyCreateGroupReq;
import com.valdanor.kuaituantuan.data.service.QuickReplyCreateMessageReq;
import com.valdanor.kuaituantuan.data.service.QuickReplyDeleteGroupReq;
import com.valdanor.kuaituantuan.data.service.QuickReplyDeleteMessageReq;
import com.valdanor.kuaituantuan.data.service.QuickReplyLastUsedReq;
import com.valdanor.kuaituantuan.data.service.QuickReplyLastUsedResp;
import com.valdanor.kuaituantuan.data.service.QuickReplyResp;
import com.valdanor.kuaituantuan.data.service.QuickReplyUpdateGroupReq;
import com.valdanor.kuaituantuan.data.service.QuickReplyUpdateMessageReq;
import com.valdanor.kuaituantuan.data.service.SetTransferPreferenceReq;
import com.valdanor.kuaituantuan.data.service.SwitchStatusItem;
import com.valdanor.kuaituantuan.data.service.TransferPreferenceResp;
import com.valdanor.kuaituantuan.data.service.UpdateAutoReplyConfigReq;
import com.valdanor.kuaituantuan.data.service.UpdateHostFaqReq;
import com.valdanor.kuaituantuan.data.service.UserFollowerInfo;
import com.valdanor.pinduoduo.common.upload.task.GalerieService;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.service.IConversationService;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;

import upload.ImageUploadResponse;
import upload.ImageUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;

import app.net.retrofit.RetrofitManager;

import retrofit2.Response;

import app.info.KttAppInfo;
import app.info.LoginSession;

import app.api2.KttChatApi;
import app.api2.ManagedSwitchReq;

import app.im.task.ImTasks;

/**
 * Shared state lives in concurrent collections because the same instance is used from pooled
 * tasks, and several tasks may read and write the caches at once.
 */
public class ConvServiceImpl implements ImConvService {
    private static final String TAG = "ConvServiceImpl";
    /**
     * Chunk size handed to ListUtils2.splitList in getFansList, which sends one request per chunk.
     * If the splitter cuts consecutive chunks of at most this size, 120 user numbers become three
     * requests of 50, 50 and 20.
     */
    private static final int MAX_FANS_SIZE_ONCE = 50;
    /**
     * One Retrofit proxy is created when the instance is built and reused by every network method;
     * its calls are run with execute(), which blocks the calling thread.
     */
    private final KttChatApi mChatNetApi = RetrofitManager.getInstance().createService(KttChatApi.class);
    /**
     * Customer profiles under several kinds of key: the id passed to getCachedConvInfo,
     * conversation unique ids (fillConvWithUserFollowerInfo, tryCreateConv, tryFillConv) and uids
     * decoded from a conversation's convUniqueId. One profile can therefore sit under two or three
     * keys.
     */
    private final Map<String, UserFollowerInfo> mCustomerUserCache = new ConcurrentHashMap<>();
    /**
     * User numbers of quiet conversations, replaced in place by flushQuietUserNoCache;
     * filterConvList copies membership onto each customer conversation's quiet flag.
     */
    private final Set<String> mQuietUserNoCache = new CopyOnWriteArraySet<>();
    /**
     * User numbers of favorite conversations, replaced in place by flushFavoriteUserNoCache;
     * filterConvList keeps a transferred-out customer conversation only when its opposite user
     * number is in this set.
     */
    private final Set<String> mFavoriteUserNoCache = new CopyOnWriteArraySet<>();

    /**
     * Blocking call; run it through the listener overload when on the main thread. On Android a
     * network call on the main thread throws, and the catch below turns that into
     * nullResponseError.
     */
    @Override
    public Result<Void> autoMoveInUnsolvedConvs() {
        try {
            // The response is logged before it is inspected, so failed calls also leave a trace.
            Response<QuickReplyResp> response = mChatNetApi.autoMoveInUnsolvedConvs().execute();
            Log.i(TAG, "autoMoveInUnsolvedConvs,resp:%s", response);
            if (response != null) {
                // Success needs both a 2xx status and a non-null body. A 2xx with an empty body,
                // such as 204, falls into the else branch and comes back as an error carrying that
                // 2xx code.
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    // A non-2xx reply is reported with its HTTP code and message, so callers can
                    // tell a server rejection from a transport failure.
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including I/O failures and runtime errors, is logged and swallowed;
            // control falls through to nullResponseError.
            Log.printErrorStackTrace(TAG, "autoMoveInUnsolvedConvs", e);
        }
        // Reached when the response was null or an exception was caught, never after a real HTTP
        // reply.
        return Result.nullResponseError();
    }

    /**
     * Any failure here, including a non-2xx reply, collapses to nullResponseError, so the HTTP
     * code is not passed to the caller.
     */
    @Override
    public Result<Void> createAutoReplyConfig(CreateAutoReplyConfigReq req) {
        try {
            Log.i(TAG, "updateAutoReplyConfig,req:%s", req);
            Response<QuickReplyResp> response = mChatNetApi.createAutoReplyConfig(req).execute();
            // Success needs a 2xx status and a body; everything else is only logged and falls
            // through.
            if (response != null && response.isSuccessful() && response.body() != null) {
                return Result.success();
            } else {
                Log.i(TAG, "updateAutoReplyConfig,resp:%s", response);
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "updateAutoReplyConfig", e);
        }
        return Result.nullResponseError();
    }

    @Override
    public Result<Void> createHostFaq(@NonNull String question, @NonNull String answer) {
        try {
            // Question and answer go into the request unchanged. Outcomes follow the same
            // three-way mapping as autoMoveInUnsolvedConvs: success, HTTP error, or
            // nullResponseError.
            Response<QuickReplyResp> response = mChatNetApi.createHostFaq(new CreateHostFaqReq(question, answer)).execute();
            Log.i(TAG, "createHostFaq,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "createHostFaq", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Blocking; the result mapping matches autoMoveInUnsolvedConvs. The new group's id is not
     * returned; callers re-read the list through getQuickReplyList.
     */
    @Override
    public Result<Void> createQuickReplyGroup(@NonNull String groupName) {
        try {
            Response<QuickReplyResp> response = mChatNetApi.createQuickReplyGroup(new QuickReplyCreateGroupReq(groupName)).execute();
            Log.i(TAG, "createQuickReplyGroup,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "createQuickReplyGroup", e);
        }
        return Result.nullResponseError();
    }

    /**
     * groupId selects the quick-reply group that receives the message; the result mapping matches
     * the other write calls.
     */
    @Override
    public Result<Void> createQuickReplyMessage(@NonNull String groupId, @NonNull String content) {
        try {
            Response<QuickReplyResp> response = mChatNetApi.createQuickReplyMessage(new QuickReplyCreateMessageReq(groupId, content)).execute();
            Log.i(TAG, "createQuickReplyMessage,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "createQuickReplyMessage", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Blocking deletion by id, with the standard mapping; deleting an unknown id is decided by the
     * server's reply, not checked locally.
     */
    @Override
    public Result<Void> deleteHostFaq(@NonNull String faqId) {
        try {
            Response<QuickReplyResp> response = mChatNetApi.deleteHostFaq(new DeleteHostFaqReq(faqId)).execute();
            Log.i(TAG, "deleteHostFaq,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "deleteHostFaq", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Blocking deletion of a quick-reply group, with the standard three-way result mapping.
     */
    @Override
    public Result<Void> deleteQuickReplyGroup(@NonNull String groupId) {
        try {
            Response<QuickReplyResp> response = mChatNetApi.deleteQuickReplyGroup(new QuickReplyDeleteGroupReq(groupId)).execute();
            Log.i(TAG, "deleteQuickReplyGroup,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "deleteQuickReplyGroup", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Both ids are sent; the standard three-way result mapping applies.
     */
    @Override
    public Result<Void> deleteQuickReplyMessage(@NonNull String groupId, @NonNull String messageId) {
        try {
            Response<QuickReplyResp> response = mChatNetApi.deleteQuickReplyMessage(new QuickReplyDeleteMessageReq(groupId, messageId)).execute();
            Log.i(TAG, "deleteQuickReplyMessage,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "deleteQuickReplyMessage", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Returns a new list, in input order, of the conversations whose own side decodes to
     * hostIdFilter. It also mutates the customer single conversations it keeps by setting their
     * quiet flag, so the input objects change too.
     */
    @Override
    public List<Conversation> filterConvList(@NonNull List<Conversation> conversations, String
            hostIdFilter) {
        List<Conversation> result = new ArrayList<>();
        // Empty input returns a fresh empty list instead of the argument, so callers may add to
        // the result.
        if (CollectionUtils.isEmpty(conversations)) {
            Log.d(TAG, "filterConvList size:0");
            return result;
        }
        int beforeSize = conversations.size();
        for (Conversation conv : conversations) {
            // Assumes every conversation carries an extension; the host id is decoded from the
            // extension's selfUniqueId, not from the conversation's own unique id.
            String selfUniqueId = conv.getConversationExt().selfUniqueId;
            String hostId = UserV2.decodeToUser(selfUniqueId).getHostId();
            // Conversations whose host id cannot be decoded are logged and dropped. Because hostId
            // is non-empty past this branch, a null hostIdFilter matches nothing and gives an
            // empty result.
            if (TextUtils.isEmpty(hostId)) {
                Log.e(TAG, "filterConvList, hostId is empty, selfUniqueId:%s, conv.uniqueId%s", selfUniqueId, conv.getUniqueId());
            } else if (TextUtils.equals(hostIdFilter, hostId)) {
                // Only customer single conversations go through the favorite and quiet checks;
                // other conversation types that match the host are kept unchanged.
                if (conv instanceof ChatCustomerSingleConversation) {
                    ChatCustomerSingleConversation conv2 = (ChatCustomerSingleConversation) conv;
                    String userNo = conv2.getOppositeUserNo();
                    // transferred-out conversations are only kept when marked as favorite
                    if (conv2.isTransOutConv() && !mFavoriteUserNoCache.contains(userNo)) {
                        Log.d(TAG, "filterConvList, conv2 is isTransOutConv but mFavoriteUserNoCache not contain , userNo:%s, conv.uniqueId%s", userNo, conv.getUniqueId());
                        continue;
                    }
                    // The flag is written on every pass, set or cleared, so a user removed from
                    // the quiet set loses the flag the next time the list is filtered.
                    conv2.setKttQuiet(mQuietUserNoCache.contains(userNo));
                }
                result.add(conv);
            }
        }
        Log.i(TAG, "filterConvList beforeSize:%s, after size:%s", beforeSize, result.size());
        return result;
    }

    /**
     * Submits to the single pool with this service as the owner and returns the Future, so the
     * caller can wait on the work or cancel it.
     */
    @Override
    public Future addToSinglePool(Runnable runnable) {
        return ImTasks.submitToSinglePool(this, runnable);
    }

    /**
     * Every listener overload in this class goes through here, so their blocking network calls run
     * on the unlimited pool.
     */
    @Override
    public Future addToUnlimitedPool(Runnable runnable) {
        return ImTasks.submitToUnlimitedPool(this, runnable);
    }

    /**
     * pageNo and pageSize are forwarded unchanged; on success the content is the body's activity
     * feed list.
     */
    @Override
    public Result<List<AutoReplyActivityInfo>> getActivityFeeds(int pageNo, int pageSize) {
        try {
            Response<ActivityFeedsResp> response = mChatNetApi.queryActivityFeeds(new ActivityFeedsReq(pageNo, pageSize)).execute();
            Log.i(TAG, "getActivityFeeds,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success(response.body().getActivityFeeds());
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getActivityFeeds", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Local read followed by network enrichment: loads all stored customer single conversations,
     * keeps those of the current account, then fills profiles through fillConvList. That step may
     * call getFansList, so this blocks on the network when profiles are not cached.
     */
    @Override
    public Result<List<Conversation>> getAllCustomerConvList() {
        List<Conversation> conversations = PddImSdkUtils.getCustomerSingleConvService().getAllConversations();
        if (CollectionUtils.isEmpty(conversations)) {
            // Normalises an empty result to a fresh list so filterConvList, whose parameter is
            // @NonNull, always gets a list.
            conversations = new ArrayList<>();
        }
        Log.i(TAG, "conversations-1.size:%s", conversations.size());

        // Filters on the account id from KttAppInfo, so conversations of other hosts stored on the
        // device are left out.
        conversations = filterConvList(conversations, KttAppInfo.getPddId());
        Log.i(TAG, "after filter, conversations-2.size:%s", conversations.size());
        // The fill result is ignored and the method always reports success; conversations whose
        // profiles could not be fetched keep their stored logo and name.
        fillConvList(conversations);
        return Result.success(conversations);
    }

    /**
     * Asks for both role numbers in one request and returns the whole response body, so callers
     * read each role's entries from it themselves.
     */
    @Override
    public Result<CustomerRoleResp> getAllGrantedRoleList() {
        try {
            List<Integer> roleList = Arrays.asList(1, 2);
            CustomerRoleReq customerRoleReq = new CustomerRoleReq(roleList);
            Response<CustomerRoleResp> response = mChatNetApi.listCustomerRoles(customerRoleReq).execute();
            Log.i(TAG, "getAllGrantedRoleList,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success(response.body());
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getAllGrantedRoleList", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Group conversations come first, followed by all single conversations. No host filtering and
     * no profile filling is applied, unlike getAllCustomerConvList.
     */
    @Override
    public Result<List<Conversation>> getAllGroupConvList() {
        List<Conversation> conversations = PddImSdkUtils.getGroupConvService().getAllConversations();
        if (CollectionUtils.isEmpty(conversations)) {
            conversations = new ArrayList<>();
        }
        Log.i(TAG, "getAllGroupConvList-1.size:%s", conversations.size());

        // Single conversations are appended without de-duplication against the group list.
        List<Conversation> singleConvList = PddImSdkUtils.getSingleConvService().getAllConversations();
        conversations.addAll(singleConvList);
        Log.i(TAG, "getAllGroupConvList-2.size:%s", conversations.size());
        return Result.success(conversations);
    }

    /**
     * Any failure, whether a non-2xx reply, an empty body, a null response or an exception,
     * becomes Result.error(2001) instead of the HTTP code.
     */
    @Override
    public Result<AutoReplyConfigResp> getAutoReplyConfig(String userNo) {
        AutoReplyConfigResp configResp = null;
        try {
            Response<AutoReplyConfigResp> response = mChatNetApi.queryAutoReplyConfig(new AutoReplyConfigReq(userNo)).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                configResp = response.body();
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getAutoReplyConfig", e);
        }
        if (configResp != null) {
            return Result.success(configResp);
        } else {
            return Result.error(2001);
        }
    }

    /**
     * Resolves a profile in three steps: the in-memory cache, then the owner accounts known to
     * KttAppInfo, then a single-id getFansList request. A hit from either of the last two is
     * cached under id, so later calls skip the work; a miss is not cached, so the next call tries
     * again.
     */
    public UserFollowerInfo getCachedConvInfo(String id) {
        UserFollowerInfo followerInfo;
        // Empty or null ids return null at once without touching the cache or the network.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        followerInfo = mCustomerUserCache.get(id);
        if (followerInfo != null) {
            return followerInfo;
        }
        // An id that KttAppInfo knows as an owner account is converted locally and needs no
        // request.
        OwnerAccountItemInfo ownerAccountItemInfo = KttAppInfo.getOwnerAccount(id);
        if (ownerAccountItemInfo != null) {
            followerInfo = ownerAccountItemInfo.toUserFollowerInfo();
        } else {
            // Blocking network path. A failed getFansList yields no content, which the emptiness
            // check below treats as not found.
            Result<List<UserFollowerInfo>> fansListRes = getFansList(Collections.singletonList(id));
            List<UserFollowerInfo> userFollowerInfoList = fansListRes.getContent();
            // Only the first entry is used, because exactly one id was requested.
            if (CollectionUtils.isEmpty(userFollowerInfoList)) {
                return null;
            }
            followerInfo = userFollowerInfoList.get(0);
        }
        // toUserFollowerInfo may produce null; in that case nothing is cached and null is
        // returned.
        if (followerInfo != null) {
            mCustomerUserCache.put(id, followerInfo);
            return followerInfo;
        } else {
            return null;
        }
    }

    /**
     * Cache-only lookup with no network fallback. It answers for ids that fillConvList,
     * getCustomerConv or getCachedConvInfo have already stored, and returns null otherwise.
     */
    @Override
    public String getCachedVisitorUserNo(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        UserFollowerInfo followerInfo = mCustomerUserCache.get(id);
        if (followerInfo != null) {
            return followerInfo.getUserNo();
        }
        Log.e(TAG, "getCachedVisitorUserNo, return null, sid:%s", id);
        return null;
    }

    /**
     * Asks the server which conversation id belongs to this customer and the current account, then
     * reuses the stored conversation with that id or creates one. Either way the customer's
     * profile is cached under the conversation's unique id for getCachedVisitorUserNo.
     */
    @Override
    public Result<Conversation> getCustomerConv(String userNo, String userLogo, String userName) {
        try {
            // The constant 9 and the account id from KttAppInfo are sent with the user number
            // exactly as built here.
            CustomerInfoReq req = new CustomerInfoReq(9, userNo, KttAppInfo.getPddId());
            Response<CustomerInfoResp> response = mChatNetApi.getCustomerInfo(req).execute();
            Log.i(TAG, "getCustomerConv,userNo:%s, resp:%s", userNo, response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    CustomerInfoResp body = response.body();
                    String convId = body.getConvId();
                    Log.i(TAG, "getCustomerConv,convId is:%s", convId);
                    // Without a conversation id nothing can be looked up or created, so this
                    // reports nullResponseError even though the HTTP call succeeded.
                    if (TextUtils.isEmpty(convId)) {
                        return Result.nullResponseError();
                    }
                    IConversationService conversationService = PddImSdkUtils.getCustomerSingleConvService();
                    // An existing local conversation takes priority; creation is only tried when
                    // the store has no entry for this id.
                    Conversation conv = conversationService.getConversation(convId);
                    if (conv != null) {
                        // Overlays only the non-empty logo and name supplied by the caller and
                        // caches the profile; the other stored fields are left as they are.
                        tryFillConv(conv, userNo, userLogo, userName);
                        return Result.success(conv);
                    }
                    // A null return means the store refused the new conversation, which is
                    // reported as nullResponseError.
                    conv = tryCreateConv(conversationService, convId, userNo, userLogo, userName);
                    if (conv != null) {
                        return Result.success(conv);
                    } else {
                        return Result.nullResponseError();
                    }
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getCustomerConv", e);
        }
        return Result.nullResponseError();
    }

    /**
     * ServiceTask is built from the blocking overload and the listener, and the pooled task runs
     * that overload; the same pattern repeats in every listener overload below.
     */
    @Override
    public Future getAllCustomerConvList(ApiEventListener<List<Conversation>> listener) {
        return addToUnlimitedPool(new ServiceTask<>(this::getAllCustomerConvList, listener));
    }

    @Override
    public Future getAllGrantedRoleList(ApiEventListener<CustomerRoleResp> listener) {
        return addToUnlimitedPool(new ServiceTask<>(this::getAllGrantedRoleList, listener));
    }

    @Override
    public Future getAllGroupConvList(ApiEventListener<List<Conversation>> listener) {
        return addToUnlimitedPool(new ServiceTask<>(this::getAllGroupConvList, listener));
    }

    @Override
    public Future getAutoReplyConfig(String userNo, ApiEventListener<AutoReplyConfigResp> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> getAutoReplyConfig(userNo), listener));
    }

    /**
     * May block on a network request, via getCachedConvInfo, when the user is neither cached nor
     * an owner account; returns null when no profile can be resolved.
     */
    @Override
    public User getCustomerUserInfo(String userNo) {
        UserFollowerInfo userFollowerInfo = getCachedConvInfo(userNo);
        if (userFollowerInfo != null) {
            return User.from(userNo, userFollowerInfo);
        } else {
            return null;
        }
    }

    @Override
    public Future getFansList(List<String> userNo, ApiEventListener<List<UserFollowerInfo>> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> getFansList(userNo), listener));
    }

    /**
     * Fetches profiles in chunks and joins them in chunk order. A failed chunk contributes an
     * empty list, so the overall result is still success with fewer entries: of 120 numbers, if
     * the second chunk of 50 fails, 70 profiles come back.
     */
    @Override
    public Result<List<UserFollowerInfo>> getFansList(List<String> userNoList) {
        try {
            // A thrown exception from splitting or merging, rather than a failed request, is what
            // yields nullResponseError here.
            List<List<String>> splitList = ListUtils2.splitList(userNoList, MAX_FANS_SIZE_ONCE);
            List<UserFollowerInfo> result = new ArrayList<>();
            for (List<String> subList : splitList) {
                // Chunks are requested one after another on the calling thread, so the time taken
                // grows with the number of chunks.
                List<UserFollowerInfo> resultOnce = getFansListOnce(subList);
                result.addAll(resultOnce);
            }
            return Result.success(result);
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getFansList", e);
            return Result.nullResponseError();
        }
    }

    /**
     * Sends one request for the whole list given, with no size check; callers keep it within
     * MAX_FANS_SIZE_ONCE by going through getFansList.
     */
    public List<UserFollowerInfo> getFansListOnce(List<String> userNoList) {
        Log.i(TAG, "getFansListOnce, userNoList.size:%s", userNoList.size());
        try {
            // The boolean flag is sent as true on every request from this method.
            Response<GetFansListResp> response = mChatNetApi.getFansList(new GetFansListReq(userNoList, true)).execute();
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return response.body().getUserFollowerList();
                } else {
                    // Non-2xx replies are logged and turned into an empty list, so getFansList
                    // cannot tell a failed chunk from one with no matches.
                    Log.e(TAG, "getFansListOnce, code:%s, msg::%s", response.code(), response.message());
                    return new ArrayList<>();
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getFansListOnce", e);
        }
        return new ArrayList<>();
    }

    @Override
    public Future getFavoriteConvList(ApiEventListener<List<KttConvInfo>> listener) {
        return addToUnlimitedPool(new ServiceTask<>(this::getFavoriteConvList, listener));
    }

    /**
     * On success the favorite set is replaced before returning, so a filterConvList call made
     * afterwards sees the new favorites.
     */
    @Override
    public Result<List<KttConvInfo>> getFavoriteConvList() {
        try {
            Response<KttConvInfoList> response = mChatNetApi.getFavoriteConvList().execute();
            Log.i(TAG, "getFavoriteConvList,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    List<KttConvInfo> convInfoList = response.body().getConvList();
                    // Runs only on success; a failed fetch leaves the previous favorite set in
                    // place.
                    flushFavoriteUserNoCache(convInfoList);
                    return Result.success(convInfoList);
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getFavoriteConvList", e);
        }
        return Result.nullResponseError();
    }

    @Override
    public Future getHostFaqList(ApiEventListener<List<KttFaqInfo>> listener) {
        return addToUnlimitedPool(new ServiceTask<>(this::getHostFaqList, listener));
    }

    /**
     * Blocking read of the FAQ list with the standard three-way mapping; on success the content is
     * the body's FAQ list.
     */
    @Override
    public Result<List<KttFaqInfo>> getHostFaqList() {
        try {
            Response<HostFaqListResp> response = mChatNetApi.queryHostFaqList().execute();
            Log.i(TAG, "getHostFaqList,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success(response.body().getFaqList());
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getHostFaqList", e);
        }
        return Result.nullResponseError();
    }

    @Override
    public Future getKttQuietUserNoList(String hostId, ApiEventListener<List<String>> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> getKttQuietUserNoList(hostId), listener));
    }

    /**
     * On success also replaces the quiet user-number cache, which filterConvList uses to set each
     * customer conversation's quiet flag.
     */
    @Override
    public Result<List<String>> getKttQuietUserNoList(String hostId) {
        try {
            // hostId is forwarded with the fixed values 1 and true.
            Response<BatchQuerySwitchResp> response = mChatNetApi.batchQuerySwitch(new BatchQuerySwitchReq(hostId, 1, true)).execute();
            Log.i(TAG, "getKttQuietUserNoList,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    BatchQuerySwitchResp body = response.body();
                    List<String> userNoList = body.getUserNoList();
                    // Runs only on success. A null list leaves the cache as it was; an empty list
                    // clears it.
                    flushQuietUserNoCache(userNoList);
                    return Result.success(userNoList);
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getKttQuietUserNoList", e);
        }
        return Result.nullResponseError();
    }

    @Override
    public Future getManagerRoleList(int roleType, ApiEventListener<List<CustomerRoleInfo>> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> getManagerRoleList(roleType), listener));
    }

    /**
     * roleType is forwarded unchanged; on success the content is the body's role list.
     */
    @Override
    public Result<List<CustomerRoleInfo>> getManagerRoleList(int roleType) {
        try {
            ManagerRoleReq managerRoleReq = new ManagerRoleReq(roleType);
            Response<ManagerRoleResp> response = mChatNetApi.listManagerRoles(managerRoleReq).execute();
            Log.i(TAG, "getManagerRoleList,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success(response.body().getRoles());
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getManagerRoleList", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Never returns an error: every failure, and a reply without that role, gives success with an
     * empty list, so callers cannot tell a failure from having no entries.
     */
    @Override
    public Result<List<CustomerRoleInfo>> getOnlineCustomerRoleList() {
        try {
            // Requests a single role number, and the entry for it is then read from the role map
            // under its string form.
            List<Integer> roleList = Collections.singletonList(2);
            CustomerRoleReq customerRoleReq = new CustomerRoleReq(roleList);
            Response<CustomerRoleResp> response = mChatNetApi.listCustomerRoles(customerRoleReq).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                Map<String, List<CustomerRoleInfo>> roleMap = response.body().getRoleMap();
                // The map is keyed by strings, so the role number 2 is looked up as "2".
                if (roleMap.containsKey("2")) {
                    return Result.success(roleMap.get("2"));
                } else {
                    return Result.success(new ArrayList<>());
                }
            } else {
                Log.i(TAG, "getOnlineCustomerRoleList,resp:%s", response);
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getOnlineCustomerRoleList", e);
        }
        // Reached after a failed reply or an exception; the failure is only visible in the log.
        return Result.success(new ArrayList<>());
    }

    @Override
    public Future getQuickReplyList(ApiEventListener<KttQuickReplyInfo> listener) {
        return addToUnlimitedPool(new ServiceTask<>(this::getQuickReplyList, listener));
    }

    /**
     * Returns the whole quick-reply body, groups and messages together, with the standard mapping.
     */
    @Override
    public Result<KttQuickReplyInfo> getQuickReplyList() {
        try {
            Response<KttQuickReplyInfo> response = mChatNetApi.queryQuickReply().execute();
            Log.i(TAG, "getQuickReplyList,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success(response.body());
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getQuickReplyList", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Blocking read of the transfer preference, returned as the whole body.
     */
    @Override
    public Result<TransferPreferenceResp> getTransferPreference() {
        try {
            Response<TransferPreferenceResp> response = mChatNetApi.getTransferPreference().execute();
            Log.i(TAG, "getTransferPreference,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success(response.body());
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getTransferPreference", e);
        }
        return Result.nullResponseError();
    }

    @Override
    public Future getTransferPreference(ApiEventListener<TransferPreferenceResp> listener) {
        return addToUnlimitedPool(new ServiceTask<>(this::getTransferPreference, listener));
    }

    /**
     * Sends the client id together with the device token from KttAppInfo. A successful reply may
     * also carry the server clock, which is passed to ServerTimeUtils.
     */
    @Override
    public Result<Void> heartbeat(String clientId) {
        try {
            // The request is built outside the call so it can be logged next to the response.
            HeartbeatReq req = new HeartbeatReq(clientId, KttAppInfo.getDeviceToken());
            Response<QuickReplyResp> response = mChatNetApi.heartbeat(req).execute();
            Log.i(TAG, "heartbeat, req:%s, resp:%s", req, response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    Long serverTime = response.body().getServerTime();
                    // A null or non-positive server time is ignored, so a reply without a time
                    // never resets the clock to zero; the heartbeat still counts as success.
                    if (serverTime != null && serverTime > 0) {
                        ServerTimeUtils.setServerTime(serverTime);
                    }
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "heartbeat", e);
        }
        return Result.nullResponseError();
    }

    /**
     * convList holds conversation unique ids, which are converted to user numbers through the
     * profile cache before sending.
     */
    @Override
    public Result<Void> manualMoveOutConvList(String groupId, List<String> convList) {
        try {
            // Ids without a cached profile are dropped silently. With 3 ids of which 1 is
            // uncached, the request carries 2 user numbers; if none are cached an empty list is
            // sent.
            ManualMoveOutConvListReq req = new ManualMoveOutConvListReq(groupId, getUserNoList(convList));
            Response<QuickReplyResp> response = mChatNetApi.manualMoveOutConvs(req).execute();
            Log.i(TAG, "manualMoveOutConvList,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "manualMoveOutConvList", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Local only, with no network call. The conversation service is chosen from the unique id, and
     * the result is always success.
     */
    @Override
    public Result<Void> markConvRead(String uniqueId) {
        IConversationService convService = PddImSdkUtils.getConvService(uniqueId);
        convService.markConversationRead(uniqueId);
        return Result.success();
    }

    /**
     * Does not touch the favorite cache, so filterConvList reflects this change only after
     * getFavoriteConvList runs again.
     */
    @Override
    public Result<Void> markFavoriteConv(String userNo, boolean favorite) {
        try {
            MarkFavoriteConvReq markReq = new MarkFavoriteConvReq(userNo, MarkFavoriteConvReq.getMarkVal(favorite));
            Response<QuickReplyResp> response = mChatNetApi.markFavoriteConv(markReq).execute();
            Log.i(TAG, "markFavoriteConv,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "markFavoriteConv", e);
        }
        return Result.nullResponseError();
    }

    @Override
    public Future queryGroupMemberSwitchStatus(String groupId, List<Integer> types, ApiEventListener<List<SwitchStatusItem>> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> queryGroupMemberSwitchStatus(groupId, types), listener));
    }

    @Override
    public Future sendCmdMessage(String uniqueId, @Nullable String cmd, @Nullable HashMap<String, Object> data, ApiEventListener<Boolean> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> sendCmdMessage(uniqueId, cmd, data), listener));
    }

    /**
     * roleType and the user numbers are sent unchanged; the result mapping matches the other write
     * calls.
     */
    @Override
    public Result<Void> setManagerRoleList(int roleType, List<String> userNoList) {
        try {
            ManagerRoleSetReq managerRoleSetReq = new ManagerRoleSetReq(roleType, userNoList);
            Response<QuickReplyResp> response = mChatNetApi.setManagerRole(managerRoleSetReq).execute();
            Log.i(TAG, "setManagerRoleList,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "setManagerRoleList", e);
        }
        return Result.nullResponseError();
    }

    /**
     * The caller-built request is sent as is, with the standard three-way mapping.
     */
    @Override
    public Result<Void> setTransferPreference(SetTransferPreferenceReq req) {
        try {
            Response<QuickReplyResp> response = mChatNetApi.setTransferPreference(req).execute();
            Log.i(TAG, "setTransferPreference,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "setTransferPreference", e);
        }
        return Result.nullResponseError();
    }

    @Override
    public Future setTransferPreference(SetTransferPreferenceReq req, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> setTransferPreference(req), listener));
    }

    /**
     * Like createAutoReplyConfig, every failure becomes nullResponseError and the HTTP code is
     * only logged.
     */
    @Override
    public Result<Void> updateAutoReplyConfig(UpdateAutoReplyConfigReq req) {
        try {
            Response<QuickReplyResp> response = mChatNetApi.updateAutoReplyConfig(req).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                return Result.success();
            } else {
                Log.i(TAG, "updateAutoReplyConfig,resp:%s", response);
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "updateAutoReplyConfig", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Syncs a stored group conversation's name and avatar with the group. It always reports
     * success, including when no conversation with that group id is stored.
     */
    @Override
    public Result<Void> updateConversation(Group group) {
        // The stored group conversation is found by the unique id derived from the group id, not
        // by the group id itself.
        String uniqueId = UserV2.getGroupUniqueId(group.getGid());
        IConversationService conversationService = PddImSdkUtils.getGroupConvService();
        Conversation conv = conversationService.getConversation(uniqueId);
        if (conv != null) {
            // When both name and avatar already match, the store write is skipped.
            if (TextUtils.equals(conv.getNickName(), group.getName()) && TextUtils.equals(conv.getLogo(), group.getAvatarUrl())) {
                return Result.success();
            }
            conv.setLogo(group.getAvatarUrl());
            conv.setNickName(group.getName());
            // Persists the new logo and name through the group conversation service.
            conversationService.updateConversation(conv);
        }
        return Result.success();
    }

    @Override
    public Future updateGroupMemberSwitchStatus(String groupId, int switchType, boolean open, ApiEventListener<Boolean> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> updateGroupMemberSwitchStatus(groupId, switchType, open), listener));
    }

    /**
     * Replaces question and answer of an existing FAQ, with the standard three-way mapping.
     */
    @Override
    public Result<Void> updateHostFaq(@NonNull String faqId, @NonNull String question, @NonNull String answer) {
        try {
            Response<QuickReplyResp> response = mChatNetApi.updateHostFaq(new UpdateHostFaqReq(faqId, question, answer)).execute();
            Log.i(TAG, "updateHostFaq,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "updateHostFaq", e);
        }
        return Result.nullResponseError();
    }

    @Override
    public Future updateLastUsedQuickReply(String groupId, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> updateLastUsedQuickReply(groupId), listener));
    }

    /**
     * The id parameter is sent in the request unchanged, with the standard mapping.
     */
    @Override
    public Result<Void> updateLastUsedQuickReply(String messageId) {
        try {
            QuickReplyLastUsedReq req = new QuickReplyLastUsedReq(messageId);
            Response<QuickReplyLastUsedResp> response = mChatNetApi.updateQuickReplyLastUsed(req).execute();
            Log.i(TAG, "updateLastUsedQuickReply,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "updateLastUsedQuickReply", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Renames a quick-reply group, with the standard three-way mapping.
     */
    @Override
    public Result<Void> updateQuickReplyGroup(@NonNull String groupId, @NonNull String groupName) {
        try {
            Response<QuickReplyResp> response = mChatNetApi.updateQuickReplyGroup(new QuickReplyUpdateGroupReq(groupId, groupName)).execute();
            Log.i(TAG, "updateQuickReplyGroup,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "updateQuickReplyGroup", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Replaces a message's content within its group, with the standard three-way mapping.
     */
    @Override
    public Result<Void> updateQuickReplyMessage(@NonNull String groupId, @NonNull String messageId, @NonNull String content) {
        try {
            Response<QuickReplyResp> response = mChatNetApi.updateQuickReplyMessage(new QuickReplyUpdateMessageReq(groupId, messageId, content)).execute();
            Log.i(TAG, "updateQuickReplyMessage,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success();
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "updateQuickReplyMessage", e);
        }
        return Result.nullResponseError();
    }

    /**
     * Returns a URL for the image. Paths that already start with "http", including ones starting
     * with "https", are returned unchanged without uploading; a local file is uploaded with a
     * blocking call and the URL from the response is returned.
     */
    @Override
    public Result<String> uploadImage(String path) {
        if (path != null && path.startsWith("http")) {
            return Result.success(path);
        }
        // A local path that does not exist fails early with notExistError, before any stream is
        // opened or upload started.
        if (FileUtils2.isNotExists(path)) {
            return Result.notExistError();
        }
        File file = new File(path);
        String mediaType = null;
        try {
            // The MIME type is detected from the file's content. If the file cannot be opened,
            // mediaType stays null and the upload still goes ahead.
            mediaType = ImMimeTypeHelper.getMimeType(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Log.printErrorStackTrace(TAG, "uploadImage", e);
        }
        // The task carries the path, the current login access token, the fixed bucket tag and the
        // detected media type.
        ImageUploadTask imageUploadTask = ImageUploadTask.ImageUploadTaskBuilder.builder()
                .filePath(path)
                .accessToken(LoginSession.getAccessToken())
                .bucketTag("chat-pic-ktt-album-user-v1")
                .mediaType(mediaType)
                .build();

        // Blocking upload on the calling thread.
        ImageUploadResponse response = GalerieService.getInstance().syncUpload(imageUploadTask);
        Log.i(TAG, "path %s, response %s", path, GsonUtil.toJson(response));
        // A response without a URL counts as failure, even if the response object exists.
        if (response != null && response.getUrl() != null) {
            return Result.success(response.getUrl());
        } else {
            return Result.nullResponseError();
        }
    }

    /**
     * Uploads in list order and returns the URLs in the same order. Empty input gives success with
     * an empty list.
     */
    @Override
    public Result<List<String>> uploadImageList(List<String> pathList) {
        List<String> urlList = new ArrayList<>();
        if (CollectionUtils.isEmpty(pathList)) {
            return Result.success(urlList);
        }
        // Uploads run one after another; a list of n local images takes n blocking uploads.
        for (String imagePath : pathList) {
            Result<String> result = uploadImage(imagePath);
            if (result.isSuccess()) {
                urlList.add(result.getContent());
            } else {
                // The first failure stops the loop. URLs of images already uploaded are not
                // returned, and the remaining paths are not tried.
                return Result.nullResponseError();
            }
        }
        return Result.success(urlList);
    }

    @Override
    public Future uploadImage(String path, ApiEventListener<String> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> uploadImage(path), listener));
    }

    /**
     * Copies avatar and best name onto the conversation in memory. With pull set, it also caches
     * the profile and persists the conversation through the customer single conversation service.
     */
    private void fillConvWithUserFollowerInfo(Conversation conversation, UserFollowerInfo userFollowerInfo, boolean pull) {
        // Null arguments are ignored; fillConvList relies on this when a returned profile matches
        // no conversation in its map.
        if (userFollowerInfo == null || conversation == null) {
            return;
        }
        conversation.setLogo(userFollowerInfo.getAvatar());
        conversation.setNickName(userFollowerInfo.getBestName());
        // The pull branch is used only for profiles freshly fetched from the network. Cache hits
        // already have their keys stored and are filled in memory only.
        if (pull) {
            Log.i(TAG, "fillConvWithUserFollowerInfo,getUniqueId:%s, convUniqueId:%s, followerInfo:%s",
                    conversation.getUniqueId(), conversation.getConversationExt().convUniqueId, userFollowerInfo);
            UserV2 user = UserV2.decodeToUser(conversation.getConversationExt().convUniqueId);
            String uid = user.getUid();
            // Caching under both the conversation unique id and the decoded uid lets
            // fillConvList's cache check and lookups by uid both hit next time.
            mCustomerUserCache.put(conversation.getUniqueId(), userFollowerInfo);
            mCustomerUserCache.put(uid, userFollowerInfo);
            // The store update makes the fetched name and logo outlast this in-memory list.
            PddImSdkUtils.getCustomerSingleConvService().updateConversationList(Collections.singletonList(conversation));
        }
    }

    /**
     * Fills conversation profiles from the cache where possible and fetches the rest in one
     * batched getFansList call. Returned profiles are matched back to conversations by user number
     * against the uid decoded from each conversation.
     */
    @Override
    public Result<Void> fillConvList(List<Conversation> conversations) {
        List<String> noFillConvUserNoList = new ArrayList<>();
        Map<String, Conversation> userTokenConvMap = new HashMap<>();
        for (Conversation conv : conversations) {
            String uniqueId = conv.getUniqueId();
            // The cache is checked by the conversation's unique id, which is one of the keys
            // fillConvWithUserFollowerInfo stores under.
            UserFollowerInfo userFollowerInfo = mCustomerUserCache.get(uniqueId);
            if (userFollowerInfo == null) {
                // Misses are requested by the uid decoded from convUniqueId, and that uid is also
                // the key used to find the conversation again.
                String uid = UserV2.decodeToUser(conv.getConversationExt().convUniqueId).getUid();
                noFillConvUserNoList.add(uid);
                userTokenConvMap.put(uid, conv);
            } else {
                fillConvWithUserFollowerInfo(conv, userFollowerInfo, false);
            }
        }
        // When every conversation was cached, no request is made. For example, with 5
        // conversations of which 3 are cached, only 2 uids are fetched.
        if (CollectionUtils.isEmpty(noFillConvUserNoList)) {
            return Result.success();
        }
        // Failures are not passed on: an empty or failed fetch just leaves those conversations
        // unfilled, and the method still reports success.
        Result<List<UserFollowerInfo>> result = getFansList(noFillConvUserNoList);
        List<UserFollowerInfo> fillConvList = result.getContent();
        if (!CollectionUtils.isEmpty(fillConvList)) {
            for (UserFollowerInfo fillItem : fillConvList) {
                // A profile whose user number matches no requested uid gets a null conversation,
                // which the helper ignores.
                fillConvWithUserFollowerInfo(userTokenConvMap.get(fillItem.getUserNo()), fillItem, true);
            }
        }
        return Result.success();
    }

    @Override
    public Future fillConvList(List<Conversation> conversations, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> fillConvList(conversations), listener));
    }

    @Override
    public Future updateConversation(Group group, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> updateConversation(group), listener));
    }

    @Override
    public Future updateAutoReplyConfig(UpdateAutoReplyConfigReq req, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> updateAutoReplyConfig(req), listener));
    }

    @Override
    public Future setManagerRoleList(int roleType, List<String> userNoList, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> setManagerRoleList(roleType, userNoList), listener));
    }

    @Override
    public Future deleteQuickReplyMessage(@NonNull String groupId, @NonNull String messageId, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> deleteQuickReplyMessage(groupId, messageId), listener));
    }

    @Override
    public Future createQuickReplyMessage(@NonNull String groupId, @NonNull String content, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> createQuickReplyMessage(groupId, content), listener));
    }

    @Override
    public Future updateQuickReplyMessage(@NonNull String groupId, @NonNull String messageId, @NonNull String content, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> updateQuickReplyMessage(groupId, messageId, content), listener));
    }

    @Override
    public Future createAutoReplyConfig(CreateAutoReplyConfigReq req, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> createAutoReplyConfig(req), listener));
    }

    @Override
    public Future markFavoriteConv(String userNo, boolean favorite, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> markFavoriteConv(userNo, favorite), listener));
    }

    @Override
    public Future updateConversation(Conversation conversation, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> updateConversation(conversation), listener));
    }

    /**
     * Persists the conversation through the service chosen by its unique id, and always reports
     * success.
     */
    @Override
    public Result<Void> updateConversation(Conversation conversation) {
        IConversationService conversationService = PddImSdkUtils.getConvService(conversation.getUniqueId());
        conversationService.updateConversation(conversation);
        return Result.success();
    }

    @Override
    public Future getOnlineCustomerRoleList(ApiEventListener<List<CustomerRoleInfo>> listener) {
        return addToUnlimitedPool(new ServiceTask<>(this::getOnlineCustomerRoleList, listener));
    }

    @Override
    public Future getCustomerConv(String userNo, String userLogo, String userName, ApiEventListener<Conversation> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> getCustomerConv(userNo, userLogo, userName), listener));
    }

    @Override
    public Future getActivityFeeds(int pageNo, int pageSize, ApiEventListener<List<AutoReplyActivityInfo>> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> getActivityFeeds(pageNo, pageSize), listener));
    }

    @Override
    public Future deleteQuickReplyGroup(@NonNull String groupId, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> deleteQuickReplyGroup(groupId), listener));
    }

    @Override
    public Future autoMoveInUnsolvedConvs(ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> autoMoveInUnsolvedConvs(), listener));
    }

    @Override
    public Future deleteHostFaq(@NonNull String faqId, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> deleteHostFaq(faqId), listener));
    }

    @Override
    public Future heartbeat(String clientId, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> heartbeat(clientId), listener));
    }

    @Override
    public Future updateHostFaq(@NonNull String faqId, @NonNull String question, @NonNull String answer, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> updateHostFaq(faqId, question, answer), listener));
    }

    @Override
    public Future createHostFaq(@NonNull String question, @NonNull String answer, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> createHostFaq(question, answer), listener));
    }

    @Override
    public Future updateQuickReplyGroup(@NonNull String groupId, @NonNull String groupName, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> updateQuickReplyGroup(groupId, groupName), listener));
    }

    @Override
    public Future markConvRead(String uniqueId, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> markConvRead(uniqueId), listener));
    }

    @Override
    public Future manualMoveOutConvList(String groupId, List<String> convList, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> manualMoveOutConvList(groupId, convList), listener));
    }

    @Override
    public Future createQuickReplyGroup(@NonNull String groupName, ApiEventListener<Void> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> createQuickReplyGroup(groupName), listener));
    }

    @Override
    public Future uploadImageList(List<String> pathList, ApiEventListener<List<String>> listener) {
        return addToUnlimitedPool(new ServiceTask<>(() -> uploadImageList(pathList), listener));
    }

    /**
     * Never returns an error: success carries true, and every failure, including exceptions,
     * carries false, so listeners must check the value.
     */
    @Override
    public Result<Boolean> updateGroupMemberSwitchStatus(String groupId, int type, boolean open) {
        try {
            ModifySwitchStatusReq req = new ModifySwitchStatusReq(groupId, type, open);
            Response<QuickReplyResp> response = mChatNetApi.modifySwitchStatus(req).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                return Result.success(true);
            } else {
                Log.i(TAG, "updateGroupMemberSwitchStatus,resp:%s", response);
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "updateGroupMemberSwitchStatus", e);
        }
        // Reached after a failed reply or an exception.
        return Result.success(false);
    }

    /**
     * cmd and data may be null and are placed in the request as given; a successful reply yields
     * true.
     */
    @Override
    public Result<Boolean> sendCmdMessage(String uniqueId, @Nullable String cmd, @Nullable HashMap<String, Object> data) {
        try {
            CmdMessageReq req = new CmdMessageReq(uniqueId, cmd, data);
            Response<QuickReplyResp> response = mChatNetApi.sendCmdMessage(req).execute();
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success(true);
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "sendCmdMessage", e);
        }
        return Result.nullResponseError();
    }

    /**
     * groupId and the switch types go into one batch request; on success the content is the body's
     * switch status list.
     */
    @Override
    public Result<List<SwitchStatusItem>> queryGroupMemberSwitchStatus(String groupId, List<Integer> types) {
        try {
            ManagedSwitchReq req = new ManagedSwitchReq(groupId, types);
            Response<QuerySwitchStatusResp> response = mChatNetApi.batchQuerySwitchStatus(req).execute();
            Log.i(TAG, "queryGroupMemberSwitchStatus,resp:%s", response);
            if (response != null) {
                if (response.isSuccessful() && response.body() != null) {
                    return Result.success(response.body().getSwitchStatusVolist());
                } else {
                    return Result.error(response.code(), response.message());
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "queryGroupMemberSwitchStatus", e);
        }
        return Result.nullResponseError();
    }

    /**
     * A null list keeps the previous set, while an empty list clears it.
     */
    private void flushQuietUserNoCache(List<String> userNoList) {
        if (userNoList != null) {
            // Adding before retaining replaces the contents without ever leaving the set empty, so
            // a concurrent contains() sees old or new members. Old {a,b} with new [b,c] becomes
            // {a,b,c}, then {b,c}, and b is present throughout.
            mQuietUserNoCache.addAll(userNoList);
            mQuietUserNoCache.retainAll(userNoList);
        }
    }

    /**
     * Replaces the favorite set with the conversation uids of the given list; null keeps the
     * previous set and an empty list clears it.
     */
    private void flushFavoriteUserNoCache(List<KttConvInfo> convInfoList) {
        if (convInfoList != null) {
            List<String> favoriteUserNoList = new ArrayList<>();
            for (KttConvInfo convInfo : convInfoList) {
                favoriteUserNoList.add(convInfo.getConvUid());
            }
            // Same add-then-retain replacement as the quiet cache, so filterConvList never sees a
            // briefly empty favorite set.
            mFavoriteUserNoCache.addAll(favoriteUserNoList);
            mFavoriteUserNoCache.retainAll(favoriteUserNoList);
        }
    }

    /**
     * Maps conversation unique ids to user numbers using only the profile cache; the result is in
     * input order and may be shorter than the input.
     */
    private List<String> getUserNoList(List<String> convList) {
        List<String> userNoList = new ArrayList<>();
        for (String uniqueId : convList) {
            String userNo = getCachedVisitorUserNo(uniqueId);
            // Ids with no cached profile give null and are skipped instead of stopping the
            // conversion.
            if (!TextUtils.isEmpty(userNo)) {
                userNoList.add(userNo);
            }
        }
        Log.i(TAG, "getUserNoList,convList.size:%d, userNoList.size:%d", convList.size(), userNoList.size());
        return userNoList;
    }

    /**
     * Builds a new customer single conversation with the server's conversation id and the caller's
     * logo and name, then adds it to the store. Returns null when the store refuses it.
     */
    private Conversation tryCreateConv(IConversationService conversationService, String convId, String userNo, String userLogo, String userName) {
        // The conversation type comes from the customer single conversation's identifier, so the
        // new entry lands in the same store that getCustomerConv searched.
        Conversation conv = Conversation.createConv(ChatCustomerSingleConversation.get().getIdentifier());
        conv.setUniqueId(convId);
        conv.setLogo(userLogo);
        conv.setNickName(userName);
        conv.setLastMessageStatus(1);
        conv.setPin(false);
        // Display and update times are epoch seconds made by integer division of milliseconds:
        // 12,345 ms becomes 12.
        conv.setDisplayTime(System.currentTimeMillis() / 1000);
        conv.setUpdateTime(System.currentTimeMillis() / 1000);
        conv.setDraft("");
        conv.setSummary("");
        // The profile is cached only after the store accepts the conversation, so a refused
        // conversation leaves no cache entry.
        boolean res = conversationService.addConversation(conv);
        Log.i(TAG, "tryCreateConv,convId:%s, res:%s", convId, res);
        if (res) {
            if (!TextUtils.isEmpty(userNo)) {
                // May make a blocking profile request. The profile is then also cached under the
                // new conversation's unique id for getCachedVisitorUserNo.
                UserFollowerInfo userFollowerInfo = getCachedConvInfo(userNo);
                if (userFollowerInfo != null) {
                    mCustomerUserCache.put(conv.getUniqueId(), userFollowerInfo);
                }
            }
            return conv;
        } else {
            return null;
        }
    }

    /**
     * Overlays caller-supplied values on an existing conversation in memory and caches the
     * customer's profile under its unique id.
     */
    private void tryFillConv(Conversation conv, String userNo, String userLogo, String userName) {
        // Empty logo or name arguments keep the stored values instead of blanking them.
        if (!TextUtils.isEmpty(userLogo)) {
            conv.setLogo(userLogo);
        }
        if (!TextUtils.isEmpty(userName)) {
            conv.setNickName(userName);
        }
        if (!TextUtils.isEmpty(userNo)) {
            UserFollowerInfo userFollowerInfo = getCachedConvInfo(userNo);
            if (userFollowerInfo != null) {
                mCustomerUserCache.put(conv.getUniqueId(), userFollowerInfo);
            }
        }
    }
}
