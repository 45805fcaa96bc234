/*
 * Contract for app-wide identity, version, process and foreground-state queries plus named service
 * lookup, returned by Foundation.getTools. Foundation.createTools builds the implementation
 * reflectively through a constructor taking ErrorListener, Application and ConfigBase, and
 * FoundationInit registers a ForegroundListener on it.
 */
package app.foundation;

import com.valdanor.pinduoduo.arch.foundation.concurrent.Valuable;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public interface AppTools {
    String getAppName();

    String getUid();

    long getInternalNo();

    String getPackageName();

    String getVersionName();

    int getVersionCode();

    boolean isForeground();

    void addForegroundListener(ForegroundListener listener);

    void removeForegroundListener(ForegroundListener listener);

    <T> T getService(String name);

    @Deprecated
    Valuable<String> getValuable();

    String getProcessName();

    String getChannel();

    @ApiAllPublic
    interface ForegroundListener {
        void onForegroundChanged(boolean fromForeground);
    }
}
