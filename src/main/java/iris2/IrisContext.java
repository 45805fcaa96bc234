/*
 * Gives Iris code its config, feature and flag checks, an optional cache, a debug switch and an
 * Android Context; every string argument and the config, cache and context results may be null.
 */
package iris2;

import android.content.Context;

import androidx.annotation.Nullable;

public interface IrisContext {

    @Nullable
    com.valdanor.basiccomponent.iris.IrisConfig.Config getIrisConfig();

    boolean isFeatureOn(@Nullable String feature);

    boolean hasFeature(@Nullable String feature);

    boolean isFlagSet(@Nullable String key);

    @Nullable
    IrisCache getCache();

    boolean isDebugMode();

    @Nullable
    Context getContext();
}
