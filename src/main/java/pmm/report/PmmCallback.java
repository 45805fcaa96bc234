/*
 * Supplies the reporter with host-app values: version, app and user IDs, base URL prefix, page and
 * biz-side strings, background and debug flags, a SoLoader, and hooks that add entries to the
 * common, log and API tag maps.
 */
package pmm.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.report2.SoLoader;

import java.util.Map;

public interface PmmCallback {

    @NonNull
    String getAppVersion();

    @Nullable
    String getBaseUrlPrefix();

    @Nullable
    String getPageId();

    @NonNull
    String getAppID();

    SoLoader getSoLoader();

    @Nullable
    String getUid();

    @NonNull
    String getBizSide();

    boolean isBackground();

    @NonNull
    String getPageType();

    boolean isDebugMode();

    @Nullable
    String getDeviceId();

    void addCommonTags(@NonNull Map<String, String> tags);

    void addLogTags(@NonNull Map<String, String> tags);

    void addApiTags(@NonNull Map<String, String> tags);
}
