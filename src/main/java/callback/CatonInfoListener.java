package callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.config.ThrowableInfoSource;
import app.caton.CatonInfo;

import java.util.Map;

/**
 * Told of each main-thread stall that the caton monitor reports; what extraInfo returns goes into
 * the stall's report.
 */
public interface CatonInfoListener extends ThrowableInfoSource {

    void onCatonInfo(@NonNull CatonInfo info);

    @Nullable
    @Override
    default Map<String, String> getThrowableExtras(@NonNull Throwable throwable) {
        return null;
    }

    @Nullable
    @Override
    default Map<String, String> extraInfo() {
        return null;
    }
}
