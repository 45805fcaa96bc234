/*
 * Keeps one process-wide set of chat-type configs and picks the right one from an identifier
 * string or a unique id. An identifier is classified by which keyword substring it contains,
 * checked in a fixed order. The resulting type number is looked up in a concurrent map filled once
 * in the private constructor. Bucket lookups skip the map and read the config fields directly.
 */
package com.valdanor.im.sdk.pdd_main.config;

import android.text.TextUtils;

import com.valdanor.im.common.utils.Preconditions;
import com.valdanor.im.sdk.pdd_main.config.sub.GroupChatConfig;
import com.valdanor.im.sdk.pdd_main.config.sub.IConfig;
import com.valdanor.im.sdk.pdd_main.config.sub.KttSingleChatConfig;
import com.valdanor.im.sdk.pdd_main.config.sub.PrivateSingleChatConfig;
import com.valdanor.im.sdk.pdd_main.config.sub.SingleChatConfig;
import com.valdanor.im.sdk.pdd_main.model.UserV2;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalConfig {
    public static final int TYPE_SINGLE_CHAT = 1;
    public static final int TYPE_GROUP_CHAT = 2;
    public static final int TYPE_PRIVATE_SINGLE_CHAT = 3;
    public static final int TYPE_KTT_CUSTOMER_SINGLE_CHAT = 4;

    /**
     * Filled only in the constructor. The concurrent map lets callers on any thread read it
     * without extra locking.
     */
    private final Map<Integer, IConfig> configMap = new ConcurrentHashMap<>();
    private final SingleChatConfig singleChatConfig = new SingleChatConfig();
    private final GroupChatConfig groupChatConfig = new GroupChatConfig();
    private final PrivateSingleChatConfig privateSingleChatConfig = new PrivateSingleChatConfig();
    private final KttSingleChatConfig kttSingleChatConfig = new KttSingleChatConfig();

    /**
     * Registers the single, group and ktt configs under their type numbers. Only these entries are
     * seen by getAllConfigList and getConfigByType.
     */
    private GlobalConfig() {
        configMap.put(TYPE_SINGLE_CHAT, singleChatConfig);
        configMap.put(TYPE_GROUP_CHAT, groupChatConfig);
        configMap.put(TYPE_KTT_CUSTOMER_SINGLE_CHAT, kttSingleChatConfig);
    }

    /**
     * Uses the holder idiom. Class initialization builds exactly one instance, on the first call.
     */
    public static GlobalConfig get() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns a live view of the map's values, not a copy.
     */
    public Collection<IConfig> getAllConfigList() {
        return configMap.values();
    }

    /**
     * An identifier matching no keyword yields type -1, which has no map entry, so this returns
     * null.
     */
    public IConfig getConfigByIdentifier(String identifier) {
        return getConfigByType(getTypeByIdentifier(identifier));
    }

    public IConfig getConfigByType(int type) {
        return configMap.get(type);
    }

    public IConfig getConfigByUniqueId(String uniqueId) {
        return getConfigByType(getTypeByUniqueId(uniqueId));
    }

    /**
     * The identifier must resolve to a registered config, because the lookup result is
     * dereferenced directly.
     */
    public String getEncodeFromWhenSendMsg(String identifer, String uin) {
        return getConfigByIdentifier(identifer).getEncodeFromWhenSendMsg(uin);
    }

    public String getIdentifierByType(int type) {
        return getConfigByType(type).getIdentifier();
    }

    /**
     * Checks keywords in the same order as getTypeByIdentifier. The ktt keyword reuses the
     * single-chat bucket, and the private keyword gets an empty string.
     */
    public String getSendImageBucketByIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return "";
        }
        if (identifier.contains(SingleChatConfig.KEY_WORD)) {
            return singleChatConfig.getSendImageBucket();
        } else if (identifier.contains(GroupChatConfig.KEY_WORD)) {
            return groupChatConfig.getSendImageBucket();
        } else if (identifier.contains(PrivateSingleChatConfig.KEY_WORD)) {
            return "";
        } else if (identifier.contains(KttSingleChatConfig.KEY_WORD)) {
            return singleChatConfig.getSendImageBucket();
        }
        return "";
    }

    public String getSendVideoBucketByIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return "";
        }
        if (identifier.contains(SingleChatConfig.KEY_WORD)) {
            return singleChatConfig.getSendVideoBucket();
        } else if (identifier.contains(GroupChatConfig.KEY_WORD)) {
            return groupChatConfig.getSendVideoBucket();
        } else if (identifier.contains(PrivateSingleChatConfig.KEY_WORD)) {
            return "";
        } else if (identifier.contains(KttSingleChatConfig.KEY_WORD)) {
            return singleChatConfig.getSendVideoBucket();
        }
        return "";
    }

    /**
     * Classifies by substring. For example, "123_group_" contains "_group_" and yields 2. The
     * match is case-sensitive, so "_kttSingle_" and "_privateSingle_" do not match "_single_".
     * Returns -1 for empty or unmatched input.
     */
    public int getTypeByIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return -1;
        }
        if (identifier.contains(SingleChatConfig.KEY_WORD)) {
            return TYPE_SINGLE_CHAT;
        } else if (identifier.contains(GroupChatConfig.KEY_WORD)) {
            return TYPE_GROUP_CHAT;
        } else if (identifier.contains(PrivateSingleChatConfig.KEY_WORD)) {
            return TYPE_PRIVATE_SINGLE_CHAT;
        } else if (identifier.contains(KttSingleChatConfig.KEY_WORD)) {
            return TYPE_KTT_CUSTOMER_SINGLE_CHAT;
        }
        return -1;
    }

    /**
     * Fails the Preconditions check on a null id before decoding. Anything decoded as neither
     * single nor group falls through to the ktt type.
     */
    public int getTypeByUniqueId(String uniqueId) {
        Preconditions.checkNotNull(uniqueId);

        UserV2 user = UserV2.decodeToUser(uniqueId);
        if (user.isSingleChat()) {
            return TYPE_SINGLE_CHAT;
        } else if (user.isGroupChat()) {
            return TYPE_GROUP_CHAT;
        }
        return TYPE_KTT_CUSTOMER_SINGLE_CHAT;
    }

    /**
     * Holds the singleton so it is created lazily, when get() first touches this class.
     */
    public static class SingletonHolder {
        private static final GlobalConfig INSTANCE = new GlobalConfig();
    }

}
