/*
 * Keeps one shared holder for a key-value store and records in it whether the config is up to
 * date, with each write serialized on a static lock.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import apm.functional.Supplier;
import remoteconfig.KVStorage;

import com.valdanor.pinduoduo.arch.config.RemoteConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigUpdateStatus {
    public static final AtomicBoolean lock = new AtomicBoolean(false);
    public volatile static ConfigUpdateStatus instance = null;
    public Supplier<KVStorage> updateStatus = RemoteConfig.getProvider().getStorage("data_update_status", true);
    /**
     * Double-checked locking: the volatile field lets callers skip the monitor once the instance
     * exists, and the inner null check stops two racing threads from each building one.
     */
    public static ConfigUpdateStatus getInstance(){
        if(instance== null){
            synchronized (ConfigUpdateStatus.class){
                if (instance == null){
                    instance = new ConfigUpdateStatus();
                }
            }
        }
        return instance;
    }

    public void setConfigUpToDate(boolean isUpToDate){
        synchronized (lock){
            updateStatus.get().putBoolean("is_config_up_to_date",isUpToDate);
        }
    }
}
