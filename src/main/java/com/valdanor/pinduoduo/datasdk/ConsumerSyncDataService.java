/*
 * Fans sync data out to every message SDK instance. For each identifier returned by the open-point
 * service, the incoming seqNo is compared with that instance's message and conversation sequence
 * types, and only the services whose type matches receive the data.
 */
package com.valdanor.pinduoduo.datasdk;

import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.sync.IConsumerSyncDataService;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import java.util.List;

/**
 * Registered under this route string, so any lookup of the service must use the same key.
 */
@Route("chat_consumer_sync_data_service")
public class ConsumerSyncDataService implements IConsumerSyncDataService {


    /**
     * Resolves the open-point service through the router on every call, so each sync sees the
     * identifier list current at that moment.
     */
    private List<String> getAllIdentifierList() {
        return Router.build("chat_sdk_open_point_service").getModuleService(ISDKOpenPointService.class).getAllIdentifierList();
    }

    private void syncConversation(String identifier, int seqNo, String data) {
        if (MsgSDK.getInstance(identifier).getMsgOpenPoint().getConvSeqType(identifier) == seqNo) {
            MsgSDK.getInstance(identifier).getConvService().onSync(seqNo, data);
        }

    }

    private void syncMessage(String identifier, int seqNo, String data, int dataType) {
        if (MsgSDK.getInstance(identifier).getMsgOpenPoint().getMsgSeqType(identifier) == seqNo) {
            MsgSDK.getInstance(identifier).getMsgService().onSync(seqNo, data, dataType);
        }

    }

    @Override
    public void onSyncDataFinish(int seqNo, boolean isSuccess) {
        List<String> identifiers = getAllIdentifierList();
        for (String identifier : identifiers) {
            // Only message services get the finish signal. Conversation services are never told
            // that a sync ended.
            if (MsgSDK.getInstance(identifier).getMsgOpenPoint().getMsgSeqType(identifier) == seqNo) {
                MsgSDK.getInstance(identifier).getMsgService().onSyncFinish(seqNo, isSuccess);
            }
        }
    }

    @Override
    public boolean syncDataReceived(int seqNo, String data, int dataType) {
        List<String> identifiers = getAllIdentifierList();

        for (String identifier : identifiers) {
            // If one seqNo equals both the message and the conversation type of an instance, both
            // services receive the same data, message first.
            syncMessage(identifier, seqNo, data, dataType);
            syncConversation(identifier, seqNo, data);
        }
        // Returns true even when no instance matched the seqNo.
        return true;
    }

}
