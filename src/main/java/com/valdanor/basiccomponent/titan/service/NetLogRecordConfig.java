/*
 * Loads, once per process, the set of message names whose inner traffic is not recorded, and hands
 * it to the net-log recorder. The lazily created singleton reads a JSON array from remote
 * configuration under a fixed key, falls back to a built-in list, and copies the names into a
 * concurrent set.
 */
package com.valdanor.basiccomponent.titan.service;

import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NetLogRecordConfig {
    private static final String TAG = "NetLog.TitanRecordConfig";


    public static class SingletonHolder {
        private static final NetLogRecordConfig instance = new NetLogRecordConfig();

        private SingletonHolder() {
        }
    }

    private NetLogRecordConfig() {

        // The built-in string is used when the config key has no value; if parsing yields null,
        // the set stays empty and no inner message is skipped.
        List<String> processInnerList = JsonUtils2.fromJson(Configuration.getInstance().getConfiguration(PROCESS_INNER_CONFIG_KEY,
                "[\n" +
                        "    \"NtfDataLiteAck\",\"MLiteAck\", \"MNotifyAck\", \"NotifyInnerAck\", \"MNotifyInnerAck\", \"SvrPong\", \"MSyncAck\", \"Ack\"\n" +
                        "]"), List.class);
        Logger.i(TAG, "get processInnerList: %s", processInnerList);
        if (processInnerList != null) {
            processInnerSet.addAll(processInnerList);
        }
    }

    public static NetLogRecordConfig getInstance() {
        return SingletonHolder.instance;
    }

    private static final String PROCESS_INNER_CONFIG_KEY = "net_logger.titaninner";
    /**
     * A copy-on-write set lets readers on any thread check membership; the getter hands out this
     * live set rather than a copy.
     */
    private Set<String> processInnerSet = new CopyOnWriteArraySet<>();

    public Set<String> getProcessInnerSet() {
        return processInnerSet;
    }
}
