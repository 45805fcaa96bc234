package remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * RequestInfoDefaults supplies a fixed value for every method here.
 */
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
}
