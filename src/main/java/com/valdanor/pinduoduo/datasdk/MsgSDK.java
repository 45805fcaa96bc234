/*
 * Keeps one MsgSDK per identifier in a static map and gives each instance lazily built message,
 * conversation, group and group-member services bound to that identifier. Each service is built
 * with the application context from the router-provided open-point service. Instances stay in the
 * map once created, and logout walks every one of them. The service getters are synchronized per
 * instance, so concurrent first calls build only one service.
 */
package com.valdanor.pinduoduo.datasdk;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.datasdk.service.IConversationService;
import com.valdanor.pinduoduo.datasdk.service.IGroupMemberService;
import com.valdanor.pinduoduo.datasdk.service.IGroupService;
import com.valdanor.pinduoduo.datasdk.service.IMessageService;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.service.impl.ConversationServiceImpl;
import com.valdanor.pinduoduo.datasdk.service.impl.GroupMemberServiceImpl;
import com.valdanor.pinduoduo.datasdk.service.impl.GroupServiceImpl;
import com.valdanor.pinduoduo.datasdk.service.impl.MessageServiceImpl;
import com.valdanor.router.Router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MsgSDK {


    /**
     * Keyed by identifier. Entries are added by getInstance and never removed in this class.
     */
    private static volatile Map<String, MsgSDK> mInstanceMap = new ConcurrentHashMap<>();

    private volatile IMessageService msgService = null;
    private volatile IConversationService convService = null;
    private volatile IGroupService groupService = null;
    private volatile IGroupMemberService groupMemberService = null;

    private String mIdentifier;

    private MsgSDK(String identifier) {
        mIdentifier = identifier;
    }

    @NonNull
    public static synchronized MsgSDK getInstance(@NonNull String identifier) {
        if (mInstanceMap.containsKey(identifier)) {
            return mInstanceMap.get(identifier);
        }
        MsgSDK msgSDK = new MsgSDK(identifier);
        mInstanceMap.put(identifier, msgSDK);
        return msgSDK;
    }

    public static synchronized void logout() {
        Map<String, MsgSDK> instances = mInstanceMap;
        for (Map.Entry<String, MsgSDK> instance : instances.entrySet()) {
            // Goes through the getters, so logging out an instance whose services were never
            // requested creates those services first.
            instance.getValue().getConvService().logout();
            instance.getValue().getMsgService().removeAllEventListener();
        }
    }

    @NonNull
    public synchronized IConversationService getConvService() {
        if (convService == null) {
            // Built on first request; the volatile field makes the stored reference visible to
            // unsynchronized readers such as onEnterBackground.
            convService = new ConversationServiceImpl(getMsgOpenPoint().getApplicationContext(), mIdentifier);
        }
        return convService;
    }

    @NonNull
    public synchronized IGroupMemberService getGroupMemberService() {
        if (groupMemberService == null) {
            groupMemberService = new GroupMemberServiceImpl(getMsgOpenPoint().getApplicationContext(), mIdentifier);
        }
        return groupMemberService;
    }

    @NonNull
    public synchronized IGroupService getGroupService() {
        if (groupService == null) {
            groupService = new GroupServiceImpl(getMsgOpenPoint().getApplicationContext(), mIdentifier);
        }
        return groupService;
    }

    /**
     * Not cached: the router is asked again on each call.
     */
    public ISDKOpenPointService getMsgOpenPoint() {
        return Router.build("chat_sdk_open_point_service").getModuleService(ISDKOpenPointService.class);
    }

    @NonNull
    public synchronized IMessageService getMsgService() {
        if (msgService == null) {
            msgService = new MessageServiceImpl(getMsgOpenPoint().getApplicationContext(), mIdentifier);
        }
        return msgService;
    }


    /**
     * Unlike the getters, this does not create the conversation service. It does nothing if the
     * service was never requested.
     */
    public void onEnterBackground() {
        if (convService != null) {
            convService.onEnterBackground();
        }
    }
}
