/*
 * Reads a startup A/B flag once, with false passed as its default, and caches it in cachedFlag.
 * Later calls return the cached value without asking StartupAbHelper again.
 */
package com.melvetor.android.common.util;

import com.valdanor.pinduoduo.app_mmkv.StartupAbHelper;

public class SecureCmdAb {
    public static Boolean cachedFlag;
    
    public SecureCmdAb() {
        super();
    }
    
    public static boolean isSecureCmdSoEnabled() {
        if(cachedFlag == null) {
            cachedFlag = StartupAbHelper.getAb("ab_secure_cmd_so_6810", false);
        }
        return cachedFlag.booleanValue();
    }
}
