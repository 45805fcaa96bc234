/*
 * Contract that ConfigDefaults receives in each of its methods: state flags such as closed, paused
 * or visible, a required filter set, optional extras, limit and delay values, tag and view
 * setters, and a drawable-to-bitmap conversion that may yield null.
 */
package app.impression;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Map;

public interface ImpressionOptions {
    boolean isClosed();

    boolean isEnabled();

    boolean isActive();

    boolean isDirty();

    boolean isFrozen();

    boolean isReady();

    boolean isPaused();

    boolean isRunning();

    boolean isVisible();

    @NonNull
    HashSet<String> getFilterSet();

    @Nullable
    Map<String, String> getExtras();

    long getLimit();

    long getDelay();

    void setTag(@NonNull String tag);

    void addTags(@NonNull String ...tags);

    void bindView(@NonNull View view);

    @Nullable
    Bitmap toBitmap(@NonNull Drawable drawable);

    boolean isTracking();

    boolean isLoggingEnabled();

    boolean isUploadEnabled();

    boolean isCropDumpHprofEnabled();

    boolean isCropOomHprofEnabled();
}
