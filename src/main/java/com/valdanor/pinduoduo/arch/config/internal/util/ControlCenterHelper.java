/*
 * Supplies the RequestInfo used for config requests. It is taken once from the RemoteConfig
 * provider and cached in a volatile static, with a fallback instance whose every method defers to
 * RequestInfoDefaults.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import remoteconfig.ConfigProvider;
import remoteconfig.RequestInfo;
import remoteconfig.RequestInfoDefaults;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;

public class ControlCenterHelper {
    public static volatile RequestInfo controlCenter;

    /**
     * Fallback used when there is no provider or the provider has no RequestInfo; each override
     * passes this object to the matching RequestInfoDefaults method.
     */
    public static RequestInfo defaultControlCenter = new RequestInfo() {
        @Override
        public String getSuccessCode() {
            return RequestInfoDefaults.getSuccessCode(this);
        }

        @Override
        public String getErrorCode() {
            return RequestInfoDefaults.getErrorCode(this);
        }

        @Override
        public boolean isDebug() {
            return RequestInfoDefaults.isDebug(this);
        }

        @Override
        public String getSdkType() {
            return RequestInfoDefaults.getSdkType(this);
        }

        @Override
        public String getProtocolVersion() {
            return RequestInfoDefaults.getProtocolVersion(this);
        }

        @Override
        public boolean isGray() {
            return RequestInfoDefaults.isGray(this);
        }

        @Override
        public String getHeader(String key, String defaultValue) {
            return RequestInfoDefaults.getHeader(this, key, defaultValue);
        }

        @Override
        public String getPlatform() {
            return RequestInfoDefaults.getPlatform(this);
        }

        @Override
        public String getParam(String key, String defaultValue) {
            return RequestInfoDefaults.getParam(this, key, defaultValue);
        }
    };

    public static RequestInfo getControlCenter() {
        // Double-checked locking: the volatile read skips the lock once the value is set, and the
        // second check inside the lock stops two threads from both querying the provider.
        if (controlCenter == null) {
            synchronized (ControlCenterHelper.class) {
                if (controlCenter == null) {
                    ConfigProvider provider = RemoteConfig.getProvider();
                    // The assignment happens inside the condition, so a null from getRequestInfo
                    // leaves controlCenter null and the default is returned without being cached;
                    // the next call asks the provider again.
                    if (provider == null || (controlCenter = provider.getRequestInfo()) == null) {
                        Logger.w("PinRC.ControlCenterHelper", "getControlCenter get default control rcProvider: " + provider);
                        return defaultControlCenter;
                    }
                }
            }
        }
        return controlCenter;
    }
}
