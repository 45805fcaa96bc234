/*
 * Stores the last handled seqId per logged-in user and seqType in the message_sync MMKV module, so
 * each account keeps its own values.
 */
package com.valdanor.pinduoduo.datasdk.sync;

import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;
import com.valdanor.router.Router;

import mmkv.proxy.MmkvSharedPreferences;

/**
 * 负责seqid的存储和获取
 */
public class SyncMMKVUtils {

    private static final String MESSAGE_SYNC_KV_MODULE = "message_sync";

    private static MmkvSharedPreferences mmkv = MMKVCompat.getModuleByNameWithFlag(MESSAGE_SYNC_KV_MODULE, true, false);


    public static long getSeqId(int seqType) {
        String key = getSeqIdKey(seqType);
        // Returns 0 for a type that was never stored, so a first sync starts from 0.
        return mmkv.getLong(key, 0);
    }

    public static void setSeqId(int seqType, long seqId) {
        String key = getSeqIdKey(seqType);
        mmkv.putLong(key, seqId);
    }

    private static String getSeqIdKey(int seqType) {
        // The key is userId_seqType; for example, user id 42 and type 3 give 42_3.
        return Router.build("chat_sdk_open_point_service").getModuleService(ISDKOpenPointService.class).getLoginUserId() + "_"
                + seqType;
    }
}
