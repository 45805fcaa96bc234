/*
 * Holds runtime facts about the host app and device for issue reporting, as one lazily created
 * process-wide instance. The identifier getters fill their fields on first use from the logger
 * that PapmManager exposes. Each value is kept until it is empty again. refresh() reloads the
 * identifiers and fixes the debug and root flags. Until refresh() runs, isDebuggable and isRooted
 * work out a fresh answer on every call.
 */
package apm.issue;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import apm.config.SdkHost;
import apm.core.PapmManager;
import papm.util.CommonUtil;
import papm.util.DeviceUtil2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppRuntimeInfo {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AppRuntimeInfo instance;

    /**
     * -1 means refresh() has not run yet; refresh() then stores 1 for true and 0 for false.
     * sysFlag uses the same encoding.
     */
    private int debugFlag = -1;
    private int sysFlag = -1;
    private String appId;
    private String pddId;
    private String uid;
    private Map<String, String> cache = new ConcurrentHashMap<>();

    private AppRuntimeInfo() {
    }

    public static AppRuntimeInfo getInstance() {
        if (instance == null) {
            synchronized (AppRuntimeInfo.class) {
                if (instance == null) instance = new AppRuntimeInfo();
            }
        }
        return instance;
    }

    @NonNull
    public String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = PapmManager.getInstance().getLogger().getChannelName(PapmManager.getInstance().getApplication());
        }
        return appId;
    }

    @NonNull
    public String getUid() {
        if (TextUtils.isEmpty(uid)) {
            SdkHost sdkHost = PapmManager.getInstance().getLogger();
            if (sdkHost != null) {
                uid = sdkHost.getSdkName();
            } else {
                // Without a logger, uid falls back to a fixed constant. That value is non-empty,
                // so it stays cached on later calls.
                uid = "1000000000004";
            }
        }
        return uid;
    }

    public String getPddId() {
        // A stored value equal to "unknown" in any letter case is treated like an empty one, so it
        // is fetched again on each call.
        if (TextUtils.isEmpty(pddId) || "unknown".equalsIgnoreCase(pddId)) {
            pddId = PapmManager.getInstance().getLogger().pddId();
        }
        return pddId;
    }

    public void refresh() {
        Application app = PapmManager.getInstance().getApplication();
        SdkHost logger = PapmManager.getInstance().getLogger();
        debugFlag = CommonUtil.isDebuggable(app) ? 1 : 0;
        pddId = logger.pddId();
        uid = logger.getSdkName();

        sysFlag = DeviceUtil2.isRooted() ? 1 : 0;
    }

    public boolean isEnabled() {
        return PapmManager.getInstance().getLogger().isSwitchedOff();
    }


    public boolean isDebuggable() {
        if (debugFlag == -1) {
            return CommonUtil.isDebuggable(PapmManager.getInstance().getApplication());
        } else {
            return debugFlag == 1;
        }
    }

    public boolean isRooted() {
        if (sysFlag == -1) {
            return DeviceUtil2.hasTestKeys() || DeviceUtil2.hasSuBinary();
        } else {
            return sysFlag == 1;
        }
    }
}
