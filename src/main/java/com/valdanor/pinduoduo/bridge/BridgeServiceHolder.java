/*
 * Lazily supplies one BridgeService. getInstance builds a single holder with double-checked
 * locking, and the holder creates the injected implementation class by reflection on first use. If
 * no class was injected, or creating it fails, callers get a NoOpService that blocks no keys and
 * reports itself enabled.
 */
package com.valdanor.pinduoduo.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.valdanor.router.annotation.di.Inject;

public class BridgeServiceHolder {
    /**
     * Filled through the injection annotation; if it stays null, createService returns null and
     * the no-op fallback is used.
     */
    @Inject(BridgeService.class)
    public Class<? extends BridgeService> serviceClass;
    public BridgeService  service;

    static {
        init();
    }

    public BridgeServiceHolder() {
        initFields();
    }

    public final void initFields() {
    }

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * holder.
     */
    public volatile  static BridgeServiceHolder sInstance;

    public static void init() {
    }

    public static BridgeService getInstance() {

        if(sInstance==null){
            synchronized (BridgeServiceHolder.class){
                if(sInstance==null){
                    sInstance=new BridgeServiceHolder();
                }
            }
        }
        return sInstance.getService();
    }

    public final @NonNull BridgeService getService() {
        // Reads the field once into a local so the null check and the return see the same value.
        BridgeService localTmp = service;

        if (localTmp != null) {
            return localTmp;
        }

        service = createService();


        // The fallback is not cached, so the next call tries to create the service again.
        if (service == null) {
            return new NoOpService();
        }
        return service;
    }

    public final @Nullable BridgeService createService() {
        if(serviceClass != null) {
            try {
                // Needs an accessible no-argument constructor; any exception, including one thrown
                // by that constructor, yields null.
                return serviceClass.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static class NoOpService implements BridgeService {

        @Override
        public void activateOnce() {

        }

        @Override
        public boolean isKeyBlocked(@NonNull String key) {
            return false;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

}
