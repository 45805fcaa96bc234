/*
 * Implements AppTools by forwarding each query to an app-wide singleton or static helper. The
 * environment flag and booleans come from HtjBridge, the version from Foundation, the application
 * from AppContext and the channel from KttAppInfo. No state is kept beyond the log tag.
 */
package app.services;

import android.app.Application;

import app.AppContext;
import apm.file.SensitiveApiGuard;
import app.effect2.AppTools;
import app.foundation.Foundation;
import app.info.KttAppInfo;

import com.valdanor.pinduoduo.bridge.HtjBridge;
import com.valdanor.pinduoduo.effect.foundation.utils.TagHelper;

public class AppToolsImpl2 implements AppTools {
    public static final String TAG = TagHelper.buildTag("C_AppTools");

    @Override
    public boolean isInternal() {
        return HtjBridge.isHtjEnv();
    }

    @Override
    public int getVersion() {
        return Foundation.getInstance().getTools().getVersionCode();
    }

    @Override
    public Application application() {
        return AppContext.getApplication();
    }

    @Override
    public <T> T getValue(String key) {
        // The key is looked up as a system service name on the application context, and the cast
        // to T is unchecked, so a wrong T fails with ClassCastException where the caller assigns
        // the result, not here.
        return (T) SensitiveApiGuard.getSystemServiceByName(AppContext.getApplication(), key);
    }

    @Override
    public String getChannel() {
        return KttAppInfo.getAndroidChannel();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // Any Exception from the bridge is swallowed and the caller's default is returned instead;
        // Errors still propagate.
        try {
            return HtjBridge.getBoolean(key, defValue);
        } catch (Exception ex) {
            return defValue;
        }
    }

    @Override
    public boolean isInternalEnvironment() {
        // Fixed at false and independent of isInternal, which asks the bridge.
        return  false;
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
