/*
 * Routes privacy guard logging to Logger, with exceptions at error level and messages at info
 * level. The guard reports enabled only once the global MMKV config has a true
 * "privacy_has_authorized" flag.
 */
package privacy;

import androidx.annotation.Nullable;

import apm.file.ApiGuard;

import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.mmkv.MMKV;

public final class DefaultPrivacyCallback implements ApiGuard {

    @Override
    public void logException(String tag, Exception e) {
        Logger.e(tag, "sensitive", e);
    }

    @Override
    public void logMessage(String tag, @Nullable String message) {
        Logger.i(tag, message);
    }

    @Override
    public boolean isEnabled() {
        return MMKV.getGlobalConfig().readBoolean("privacy_has_authorized", false);
    }
}
