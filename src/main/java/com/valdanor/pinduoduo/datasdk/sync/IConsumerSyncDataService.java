package com.valdanor.pinduoduo.datasdk.sync;

import com.valdanor.router.ModuleService;

/**
 * Receives what the sync channel pulled, by sequence type, and hears when a sync round ended.
 */
public interface IConsumerSyncDataService extends ModuleService {
    boolean syncDataReceived(int seqNo, String data, int dataType);

    void onSyncDataFinish(int seqNo, boolean isSuccess);
}
