/*
 * Adapts the Vita config-center interface onto the RemoteConfig singleton. Each lookup goes
 * straight to RemoteConfig with no local caching. Listener registration wraps the caller's
 * listener so that it only hears about the key it registered for.
 */
package app.vita;

import remoteconfig.TripleStringListener;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.vita.IConfigCenter;

public class ConfigCenterImpl implements IConfigCenter {
    @Nullable
    @Override
    public String getConfiguration(@NonNull String key, @Nullable String defaultValue) {
        return RemoteConfig.getInstance().getString(key, defaultValue);
    }

    @Nullable
    @Override
    public String getExpValue(@NonNull String key, @Nullable String defaultValue) {
        return RemoteConfig.getInstance().getStringOrDefault(key, defaultValue);
    }

    @Override
    public boolean isConfigUpdatedCurrentProcess() {
        // Passes a fixed global-type argument to RemoteConfig and returns its answer unchanged.
        return RemoteConfig.getInstance().hasGlobalType(2);
    }

    @Override
    public boolean isFlowControl(@NonNull String key, boolean defaultValue) {
        return RemoteConfig.getInstance().isFeatureEnabled(key, defaultValue);
    }

    @Override
    public boolean registerConfigListener(@NonNull final String key, boolean notifyIfUpdatedBefore, final IConfigCenter.ConfigListener listener) {
        // The result is whatever fetchBooleanWithListener reports, and notifyIfUpdatedBefore is
        // forwarded unchanged.
        return RemoteConfig.getInstance().fetchBooleanWithListener(key, notifyIfUpdatedBefore, new TripleStringListener() {
            @Override
            public void onChanged(@Nullable String NAME, @Nullable String content, @Nullable String global) {
                // TextUtils.equals treats two nulls as equal but a null name as different from a
                // non-null key, so callbacks that carry no name never reach the listener.
                if (TextUtils.equals(NAME, key)) {
                    listener.onConfigChanged(key, content);
                }
            }
        });
    }
}
