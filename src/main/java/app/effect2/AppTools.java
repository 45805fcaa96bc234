/*
 * Host-app facts for callers: channel, version, debug and internal flags, boolean and generic
 * lookups, and the Application object.
 */
package app.effect2;

import android.app.Application;

import androidx.annotation.NonNull;

public interface AppTools {
    String getChannel();
    int getVersion();
    boolean isDebug();
    boolean isInternalEnvironment();
    boolean getBoolean(@NonNull String flow, boolean defaultValue);
    <T> T getValue(String key);

    Application application();

    boolean isInternal();
}
