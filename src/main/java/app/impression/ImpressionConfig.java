/*
 * Contract for an impression configuration: boolean switches for cache, upload, reporting,
 * tracking, logging, sampling and foreground state, an integer sample rate, view appear and
 * disappear callbacks, and two reporting entry points, one taking string and float maps and one
 * taking listener sets.
 */
package app.impression;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

public interface ImpressionConfig {
    boolean isCacheEnabled();

    boolean isUploadEnabled();

    void onViewDisappear(@NonNull View view, @NonNull String damnName);

    void reportEvent(long impression, @Nullable Map<String, String> dataMap,
                     @Nullable Map<String, Float> floatParams, boolean filterNumeric);

    boolean isSampled();

    void reportSet(@NonNull Set<String> listenerSet, @Nullable String dampedName,
                   @NonNull Set<ImpressionListener> interceptor);

    boolean isReportEnabled();

    boolean isTracking();

    void onViewAppear(@NonNull View view, @NonNull String extraInfo);

    boolean isLoggingEnabled();

    boolean isForeground();

    int getSampleRate();
}
