/*
 * Declares the request settings a ConfigProvider exposes: result codes, debug and gray flags, SDK
 * type, protocol version, platform, and header and parameter lookups with defaults. The report
 * settings are default methods that return null, so an implementer overrides only the ones it
 * sets. DummyConfigProvider overrides none of them.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RequestInfo {

    @Nullable
    String getSuccessCode();

    @Nullable
    String getErrorCode();

    boolean isDebug();

    String getSdkType();

    String getProtocolVersion();

    boolean isGray();

    @Nullable
    String getHeader(@NonNull String key, @Nullable String defaultValue);

    String getPlatform();

    @Nullable
    String getParam(@NonNull String key, @Nullable String defaultValue);

    /**
     * Report settings of the control center, as text. Null when it sets none.
     */
    @Nullable
    default String getReportFrequency() {
        return null;
    }

    @Nullable
    default String getReportConfigFrequency() {
        return null;
    }

    @Nullable
    default String getReportAbFrequency() {
        return null;
    }

    @Nullable
    default String getReportExpFrequency() {
        return null;
    }

    @Nullable
    default String getReportLocalDataEmptyGray() {
        return null;
    }
}
